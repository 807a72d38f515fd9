package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.SystemClock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the car's Bluetooth box (a device), reached through the FastBle stand-in. A test puts
 * boxes in {@link #nearby}; a scan finds them and connect/notify/write reach them by MAC. Frames
 * both ways are 20 bytes, BD 11 cmd, 16 bytes, checksum = ~(sum of bytes 0..18); a frame with a
 * wrong checksum gets no answer. The box reads the password frame as BleByteUtil builds it under
 * the shadow of its natives (Key5Encryption a copy): the six digits at bytes 11..16.
 * <pre>
 *   B1 (ping)       no answer
 *   B2 (query)      B3 + 16-byte challenge
 *   password frame  after a challenge (verify): B6 01 right, 02 wrong; from the 5th wrong try in a
 *                   row on, B6 06 + minutes left, locked for LOCK_MINUTES;
 *                   without one (change, once verified): B6 04 and the password is the new one,
 *                   else B6 05
 *   A1 then A2      A3 + 16-byte key (B6 03 while the password is not verified)
 *   A4 / A5 / AD    after A3: A6 01 cmd, and the car is locked / unlocked / the box learns a key fob
 * </pre>
 * Each connection starts unverified.
 */
public class BleBox {
    /** GATT layouts the app looks for: {service, notify characteristic, write characteristic}. */
    public static final String[] SERVICE = {"2f2dfff0-2e85-649d-3545-3586428f5da3",
            "2f2dfff4-2e85-649d-3545-3586428f5da3", "2f2dfff5-2e85-649d-3545-3586428f5da3"};
    public static final String[] SERVICE_FFE0 = {"0000ffe0-0000-1000-8000-00805f9b34fb",
            "0000ffe4-0000-1000-8000-00805f9b34fb", "0000ffe9-0000-1000-8000-00805f9b34fb"};
    public static final int LOCK_MINUTES = 10;

    /** The boxes in range of the phone (a test fills it). */
    public static final List<BleBox> nearby = new ArrayList<>();

    public final String mac;
    public String name;
    public String password;
    /** The box's GATT layout; null: it offers no service the app knows. */
    public String[] gatt = SERVICE;
    public int wrongTries;
    public boolean carLocked;
    public boolean learning;
    /** Every frame the app wrote to the box. */
    public final List<byte[]> received = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private long lockedUntil;
    private int challenges;
    private boolean verified;
    private boolean fixedFrameSeen;
    private boolean keyIssued;

    /** @param mac upper-case, as AA:BB:CC:DD:EE:FF */
    public BleBox(String name, String mac, String password) {
        this.name = name;
        this.mac = mac;
        this.password = password;
    }

    public static BleBox find(String mac) {
        for (BleBox box : nearby) {
            if (box.mac.equalsIgnoreCase(mac)) {
                return box;
            }
        }
        return null;
    }

    /** The phone's view of the box, as a scan reports it. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        robolectric(device, "setName", String.class, name);
        return device;
    }

    /** A new connection: offers the box's GATT service on it; the box forgets the last session. */
    public void connected(BluetoothGatt connection) {
        verified = fixedFrameSeen = keyIssued = false;
        challenges = 0;
        if (gatt != null) {
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(gatt[0]),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(gatt[1]),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(gatt[2]),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            robolectric(connection, "addDiscoverableService", BluetoothGattService.class, service);
            connection.discoverServices();
        }
    }

    /** Whether the box's service has this characteristic (index 1 notify, 2 write). */
    public boolean offers(String serviceUuid, String characteristicUuid, int index) {
        return gatt != null && gatt[0].equalsIgnoreCase(serviceUuid) && gatt[index].equalsIgnoreCase(characteristicUuid);
    }

    /** The box's answers (notifications) to one frame the app wrote. */
    public List<byte[]> answer(byte[] frame) {
        received.add(frame.clone());
        List<byte[]> answers = new ArrayList<>();
        if (frame.length != 20 || frame[19] != checksum(frame)) {
            return answers;
        }
        switch (frame[2]) {
            case (byte) 0xB1:
                break;
            case (byte) 0xB2:
                challenges++;
                answers.add(frame(0xB3, randomBytes()));
                break;
            case (byte) 0xA1:
                fixedFrameSeen = true;
                break;
            case (byte) 0xA2:
                if (!verified) {
                    answers.add(frame(0xB6, new byte[]{3}));
                } else if (fixedFrameSeen) {
                    fixedFrameSeen = false;
                    keyIssued = true;
                    answers.add(frame(0xA3, randomBytes()));
                }
                break;
            case (byte) 0xA4:
            case (byte) 0xA5:
            case (byte) 0xAD:
                if (keyIssued) {
                    keyIssued = false;
                    learning = frame[2] == (byte) 0xAD;
                    if (!learning) {
                        carLocked = frame[2] == (byte) 0xA4;
                    }
                    answers.add(frame(0xA6, new byte[]{1, frame[2]}));
                }
                break;
            default:
                StringBuilder digits = new StringBuilder();
                for (int i = 11; i <= 16; i++) {
                    digits.append((char) ('0' + frame[i]));
                }
                answers.add(frame(0xB6, passwordAnswer(digits.toString())));
        }
        return answers;
    }

    private byte[] passwordAnswer(String digits) {
        long now = SystemClock.elapsedRealtime();
        if (challenges == 0) {
            if (!verified) {
                return new byte[]{5};
            }
            password = digits;
            return new byte[]{4};
        }
        challenges--;
        if (lockedUntil != 0 && now >= lockedUntil) {
            lockedUntil = 0;
            wrongTries = 0;
        }
        if (lockedUntil != 0) {
            return new byte[]{6, (byte) ((lockedUntil - now + 59999) / 60000)};
        }
        if (digits.equals(password)) {
            wrongTries = 0;
            verified = true;
            return new byte[]{1};
        }
        if (++wrongTries < 5) {
            return new byte[]{2};
        }
        lockedUntil = now + LOCK_MINUTES * 60000L;
        return new byte[]{6, LOCK_MINUTES};
    }

    private byte[] randomBytes() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] frame(int cmd, byte[] data) {
        byte[] frame = new byte[20];
        frame[0] = (byte) 0xBD;
        frame[1] = 0x11;
        frame[2] = (byte) cmd;
        System.arraycopy(data, 0, frame, 3, data.length);
        frame[19] = checksum(frame);
        return frame;
    }

    private static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < 19; i++) {
            sum += frame[i];
        }
        return (byte) ~sum;
    }

    /** Calls a setter of Robolectric's shadow of a framework object (the phone here is Robolectric's). */
    private static void robolectric(Object real, String method, Class<?> type, Object value) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, real);
            shadow.getClass().getMethod(method, type).invoke(shadow, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the Bluetooth stand-in needs Robolectric's shadows", e);
        }
    }
}
