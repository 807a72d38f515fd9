package standin.cloud;

/** Paths of the cloud stand-in for start and account (area 1): login, register, SMS codes, passwords, avatar, app version. */
class AccountPaths {

    static void install(CloudServer s) {
    }
}
