package standin.cloud;

/** Paths of the cloud stand-in for pay, news, feedback (area 6): packages, orders, news, advice, score. */
class PayPaths {

    static void install(CloudServer s) {
    }
}
