package standin.cloud;

/** Paths of the cloud stand-in for timing, alerts, maps (area 5): scheduled starts, contacts, alerts, trips, violations. */
class TimingPaths {

    static void install(CloudServer s) {
    }
}
