package standin.ble;

import com.ixreno.control.util.BleByteUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libaes-java, the native crypto library of BleByteUtil (not in the repo): a
 * Robolectric shadow (registered in robolectric.properties) whose Key* natives hand back a copy of
 * their input. Under Robolectric the static initializer's System.loadLibrary does nothing. The
 * stand-in box ({@link BleBox}) reads the frames the same way.
 */
@Implements(BleByteUtil.class)
public class ShadowBleByteUtil {

    @Implementation
    protected static byte[] Key1Decryption(byte[] data) {
        return data.clone();
    }

    @Implementation
    protected static byte[] Key2Encryption(byte[] data) {
        return data.clone();
    }

    @Implementation
    protected static byte[] Key4Decryption(byte[] data) {
        return data.clone();
    }

    @Implementation
    protected static byte[] Key5Encryption(byte[] data) {
        return data.clone();
    }
}
