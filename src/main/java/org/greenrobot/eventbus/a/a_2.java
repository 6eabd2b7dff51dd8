package org.greenrobot.eventbus.a;

import org.greenrobot.eventbus.SubscriberMethod;

public interface a_2 {
    Class<?> a();

    SubscriberMethod[] b();

    /**
     * c and d return a_2 itself, allowing chained calls.
     */
    a_2 c();

    a_2 d();
}
