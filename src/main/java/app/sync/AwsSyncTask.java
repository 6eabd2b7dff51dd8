/*
 * Pushes locally stored access point records to a DynamoDB table and reconciles them with rows
 * already there, but only while the device is on the top access point and the AWS preference is
 * on. run() walks the local temp-storage table through a closeable iterator and deletes records
 * that lack coordinates or are too old. For each unsynced record it fetches the remote row by
 * BSSID, then either puts the local record or copies stronger remote values into the local
 * database. AWS errors are logged per record, while a database error ends the pass.
 */
package app.sync;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.j256.ormlite.dao.CloseableIterator;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.db.FreeAPTempStorageDBHelper;
import com.ralvavo.wnswfree.db.FreeAPTempStorageObject;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Each run is one full pass; the database helper and AWS client are created afresh inside run().
 */
public final class AwsSyncTask implements Runnable {

  private final Context context;
  public static final TimeUnit timeUnit = TimeUnit.SECONDS;

  public AwsSyncTask(Context context) {
    this.context = context;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override public final void run() {
    try {
      // Nothing is read or sent unless WNSW reports the top access point; otherwise run() returns
      // at once.
      if(WNSW.getInstance(context).isConnectedToTopAccessPoint()) {
        SharedPreferences prefs =
            context.getSharedPreferences(
                "wnsw_user_prefs",
                Context.MODE_PRIVATE);
        // The flag defaults to false, so with no stored preference no AWS client is created.
        boolean isAwsEnabled =
            prefs.getBoolean(context.getString(R.string.is_aws_enabled), false);

        if(isAwsEnabled) {
          // Initialize the Amazon Cognito credentials provider
          CognitoCachingCredentialsProvider credentialsProvider =
              new CognitoCachingCredentialsProvider(
                  context,
                  "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                  Regions.US_EAST_1); // Region

          // Create a client that supports generic DynamoDB table
          // operations
          AmazonDynamoDBClient ddbClient = Region.getRegion(Regions.US_WEST_2)
              .createClient(AmazonDynamoDBClient.class, credentialsProvider, new ClientConfiguration());

          // One request object serves every insert in the loop; each setItem below replaces the
          // previous attribute map before putItem.
          PutItemRequest apiItem = new PutItemRequest();
          apiItem.setTableName("WNSW-Free-APs");
          FreeAPTempStorageDBHelper freeAPTempStorageDBHelper = new FreeAPTempStorageDBHelper(context);
          // The iterator is closed however the loop ends, so its database cursor never stays open.
          try (CloseableIterator<FreeAPTempStorageObject> iterator = freeAPTempStorageDBHelper.getSimpleDataDao()
                .closeableIterator()) {
            while (iterator.hasNext()) {
              FreeAPTempStorageObject freeAPTempStorageObject = iterator.next();
              // Records with a zero latitude or longitude are never uploaded; the else branch at
              // the end deletes them.
              if(freeAPTempStorageObject.getLAT() != 0 && freeAPTempStorageObject.getLONG() != 0) {
                Date expiryDate = new Date();
                // Records whose TIME is more than 345600000 ms before now are deleted, synced or
                // not; with now at 1000000000 and TIME at 600000000, the gap of 400000000 exceeds
                // the limit.
                if ((expiryDate.getTime() - freeAPTempStorageObject.getTIME()) > 345600000) {
                  freeAPTempStorageDBHelper.getSimpleDataDao().delete(freeAPTempStorageObject);
                  continue;
                }
                // Records already marked synced are kept but not sent again.
                if (!freeAPTempStorageObject.getIS_SYNCED_WITH_AWS()) {
                  boolean shouldInsert = false;
                  // GetItem needs the table's full primary key, so BSSID alone is that key here.
                  Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                  key.put("BSSID", new AttributeValue().withS(freeAPTempStorageObject.getBSSID()));
                  GetItemRequest getItemRequest = new GetItemRequest("WNSW-Free-APs", key);
                  try {
                    Map<String, AttributeValue> awsResult = ddbClient.getItem(getItemRequest).getItem();
                    // No remote row for this BSSID means the local record is written as a new
                    // item.
                    if (awsResult == null) {
                      shouldInsert = true;
                    } else {
                      int strength = Integer.parseInt(awsResult.get("STRENGTH").getN());
                      double LAT = Double.parseDouble(awsResult.get("LAT").getN());
                      double LONG = Double.parseDouble(awsResult.get("LONG").getN());
                      // A remote row with a zero coordinate leaves the local record untouched and
                      // unsynced, so it is looked up again next run.
                      if(LAT == 0 || LONG == 0) {
                        continue;
                      }
                      String capabilities = awsResult.get("CAPABILITIES").getS();

                      // Higher local STRENGTH wins: remote 40 against local 55 puts the local
                      // record over the remote row; remote 55 against local 40 copies the remote
                      // values locally and marks it synced.
                      if (strength < freeAPTempStorageObject.getSTRENGTH()) {
                        shouldInsert = true;
                      } else if (strength >= freeAPTempStorageObject.getSTRENGTH()) {
                        // the remote entry is at least as strong: take it over locally
                        freeAPTempStorageObject.setSTRENGTH(strength);
                        freeAPTempStorageObject.setLAT(LAT);
                        freeAPTempStorageObject.setLONG(LONG);
                        freeAPTempStorageObject.setCAPABILITIES(capabilities);
                        freeAPTempStorageObject.setIS_SYNCED_WITH_AWS(true);
                        freeAPTempStorageDBHelper.getSimpleDataDao().update(freeAPTempStorageObject);
                      }
                    }
                  } catch (AmazonClientException e) {
                    // A failed lookup is logged and shouldInsert stays false, so nothing is
                    // written for this record this run.
                    WNSW.getInstance(context).logException(e);
                  }
                  if (shouldInsert) {
                    Map<String, AttributeValue> apiItemAttr = new HashMap<String, AttributeValue>();
                    apiItemAttr.put("SSID", new AttributeValue().withS(freeAPTempStorageObject.getSSID()));
                    apiItemAttr.put("BSSID", new AttributeValue().withS(freeAPTempStorageObject.getBSSID()));
                    apiItemAttr.put("CAPABILITIES",
                        new AttributeValue().withS(freeAPTempStorageObject.getCAPABILITIES()));
                    apiItemAttr.put("STRENGTH",
                        new AttributeValue().withN("" + freeAPTempStorageObject.getSTRENGTH()));
                    apiItemAttr.put("LONG", new AttributeValue().withN("" + freeAPTempStorageObject.getLONG()));
                    apiItemAttr.put("LAT", new AttributeValue().withN("" + freeAPTempStorageObject.getLAT()));
                    // DATE is a default-locale date-time string in GMT for reading, while TIME
                    // stores epoch milliseconds as a number.
                    DateFormat dateFormat = DateFormat.getDateTimeInstance();
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    apiItemAttr
                        .put("DATE", new AttributeValue().withS(dateFormat.format(new Date())));
                    apiItemAttr.put("TIME", new AttributeValue().withN("" + new Date().getTime()));
                    apiItem.setItem(apiItemAttr);
                    try {
                      ddbClient.putItem(apiItem);
                    } catch (AmazonClientException e) {
                      // A failed put is only logged; the loop moves on to the next record.
                      WNSW.getInstance(context).logException(e);
                    }
                  }
                }
              }else{
                freeAPTempStorageDBHelper.getSimpleDataDao().delete(freeAPTempStorageObject);
              }
            }
          } catch (SQLException e) {
            // A database error ends the whole pass; try-with-resources closes the iterator before
            // this catch runs.
            WNSW.getInstance(context).logException(e);
          }
        }
      }
    } catch (Exception e) {
    }
  }

}
