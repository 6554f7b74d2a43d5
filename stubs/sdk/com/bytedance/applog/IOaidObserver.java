// Stand-in for ByteDance's analytics SDK com.bytedance.applog.IOaidObserver: told the device's OAID once known.
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
