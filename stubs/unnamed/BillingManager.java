/*
 * Stand-in for the phone's billing service: a purchase always answers unpaid (onInactive). Only a
 * test's own call to setPaidForTest can make it answer paid.
 */
package unnamed;

public final class BillingManager {
    private static boolean paid;
    private StateListener listener;

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void purchase(String serviceId, String productId, String message) {
        Logger.log("Billing: " + serviceId + " " + productId + " " + message);
        if (paid) {
            listener.onActive();
        } else {
            listener.onInactive();
        }
    }
}
