package standin.cloud;

/** Paths of the cloud stand-in for car management (area 3): cars, brands, binding, transfer, shared users. */
class CarPaths {

    static void install(CloudServer s) {
    }
}
