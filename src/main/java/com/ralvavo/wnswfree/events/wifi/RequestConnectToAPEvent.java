package com.ralvavo.wnswfree.events.wifi;

import android.support.annotation.NonNull;

import com.ralvavo.wnswfree.model.AccessPoint;

/**
 * An event to request connecting to the supplied access point with the supplied password.
 */
public class RequestConnectToAPEvent {
	private final AccessPoint ap;
	private final String password;

	/**
	 * ap is annotated non-null. password carries no such rule and is stored as given, possibly
	 * null.
	 */
	public RequestConnectToAPEvent(@NonNull AccessPoint ap, String password){
		this.ap = ap;
		this.password = password;
	}
	
	public AccessPoint getAp(){
		return ap;
	}
	
	public String getPassword(){
		return password;
	}
}
