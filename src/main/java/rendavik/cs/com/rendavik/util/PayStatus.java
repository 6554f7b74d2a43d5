/*
 * Holds one process-wide flag for whether a payment is in progress, reached through a lazily
 * created shared instance.
 */
package rendavik.cs.com.rendavik.util;

/**
 * 支付状态
 **/
public class PayStatus {

    private boolean isPaying = false;
    private static PayStatus instance;

    public static PayStatus getInstance() {
        if (instance == null) {
            instance = new PayStatus();
        }
        return instance;
    }

    public boolean isPaying() {
        return isPaying;
    }

    public void setPaying(boolean paying) {
        this.isPaying = paying;
    }


}
