package standin.cloud;

/** Paths of the cloud stand-in for main control (area 2): car status, positions, controls, settings, logout. */
class ControlPaths {

    static void install(CloudServer s) {
    }
}
