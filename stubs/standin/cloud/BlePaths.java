package standin.cloud;

/** Paths of the cloud stand-in for Bluetooth and terminal (area 4): box name and password, keys, switches, factory, help. */
class BlePaths {

    static void install(CloudServer s) {
    }
}
