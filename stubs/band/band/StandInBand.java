package band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the Quadevex walk band, a BLE wristband that can't be had here. It is a device
 * near the phone, seen through Robolectric's Bluetooth shadows: it advertises its name to the
 * phone's LE scans, accepts GATT connections (services 0x1800, 0x1801, 0x180A with the firmware
 * revision 2A26, and a custom one with the write f0f1 and notify f0f2 characteristics) and answers
 * each command the app writes with the notification its protocol asks for, from the public state
 * below, which a test or the start sets. It records the clock the app set, the alerts it got, the
 * find-me vibrations and the firmware it received.
 *
 * The band's recorded minutes: the one plain format shared by the stand-in band and the
 * replacement server. The band records one entry per minute. Sync phase two downloads them
 * (commands 60/61, GetActivityDataRunnable), SyncAsynctask writes the bytes as the data file
 * {@code <last sync>.bin} and uploads it as {@code binFile} to {@code {ES}uploadFile}. The app
 * itself never parses these bytes, so the format is ours; it is plain ASCII (no 0x03 / 0xD0
 * bytes, so the BLE escaping never triggers, though the band must still escape per the protocol):
 * <pre>
 *     one line per minute, '\n'-terminated:  &lt;yyyy-MM-ddTHH:mm&gt; &lt;steps&gt; &lt;state&gt;
 *
 * - time: the band's clock, which the app sets to the phone's LOCAL time (register: 70 02 time
 *   sync; sync: 10 link). The upload's timeZone form field (a TimeZone id, e.g. Asia/Seoul) tells
 *   the server how to turn it into UTC.
 * - steps: steps walked in that minute (integer &gt;= 0).
 * - state, one of:
 *     walk      walking well
 *     hunch     walking hunched
 *     drag      walking dragging the feet
 *     phone     walking while looking at the phone
 *     slow      walking slowly
 *     still     awake, not walking
 *     sleep     deep sleep
 *     light     light sleep
 *     restless  restless sleep
 *     awake     awake in the middle of sleep
 * </pre>
 * A firmware image it receives by OTA is kept whole in {@link #firmware}. If the image's first line
 * ends in a version (as the replacement server's {@code ARKI-FW 1.0.4}), the band reports that
 * version afterwards for the part the image is for: a real band reads that from the image, the
 * served images don't say it, so {@link #updates} does.
 */
public class StandInBand {

    private static final String BASE = "-1212-efde-1523-785feabcd123";
    private static final UUID SERVICE = UUID.fromString("0000f0f0" + BASE);
    private static final UUID WRITE = UUID.fromString("0000f0f1" + BASE);
    private static final UUID NOTIFY = UUID.fromString("0000f0f2" + BASE);
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    public final String address;
    /** In reach: it advertises and accepts connections. Else the phone neither sees nor reaches it. */
    public volatile boolean inReach = true;
    public volatile int rssi = -60;
    /** Whether it vibrates and answers find-me (70 01). */
    public volatile boolean answersFindMe = true;
    public volatile String bleVersion = "1.0.3";
    public volatile String mcuVersion = "1.2.0";
    public volatile int steps;
    public volatile int battery = 80;
    public volatile int drag, hunch, slow, phone;
    /** The 15 sound-walking scores (70 08), 0..255. */
    public volatile int[] scores = new int[15];
    /** Recorded minutes, one line each without '\n' (format above); kept until the reset 70 04. */
    public final List<String> minutes = new CopyOnWriteArrayList<>();
    /** Gait result {s1, s2, s3, hand (1 left, 0 right)}; null while no walk was measured yet. */
    public volatile int[] gait;
    /**
     * Demo stream values "angle,x,speed,x,hunch,x", one a 70 11, each measured DEMO_PERIOD ms after
     * the one before; none left ends the demo.
     */
    public final List<String> demo = new CopyOnWriteArrayList<>();
    public static final long DEMO_PERIOD = 200;
    private long mDemoAt;
    /** Configuration packet 70 0F c2..c14 03 (padded to 20), echoed and stored on write. */
    public volatile byte[] config = bytes(0x70, 0x0F, 1, 1, 0, 0, 107, 100, 0, 0, 0, 1, 1, 1, 1, 0x03);
    /** Walk-UI packet 70 10 u2..u11 03: [2..6] are the five screens in order. */
    public volatile byte[] walkUi = bytes(0x70, 0x10, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0x03);
    /** Whether it takes firmware updates; if not it refuses each OTA packet with 51 01 03. */
    public volatile boolean acceptsUpdate = true;
    /** The part ("ble" or "mcu") each next firmware image is for, in order; with none left, "ble". */
    public final List<String> updates = new CopyOnWriteArrayList<>();

    /** What it went through: firmware images received, clock set (local, yyyy-MM-ddTHH:mm:ss), alerts, vibrations. */
    public final List<byte[]> firmware = new CopyOnWriteArrayList<>();
    public volatile String clock;
    /** One an alert (30): "call" or "sms", then missed calls and unread SMS, e.g. "call 2 1". */
    public final List<String> alerts = new CopyOnWriteArrayList<>();
    public volatile int vibrations;

    private final BluetoothDevice mDevice;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private byte[] mDownload;
    private int mDownloadAt;
    private ByteArrayOutputStream mImage;
    private ByteArrayOutputStream mFrame;
    private boolean mEscaped;

    /** Puts a band named "Quadevex-walk" with this address near the phone. */
    public StandInBand(String address) {
        this.address = address;
        mDevice = adapter().getRemoteDevice(address);
        shadowOf(mDevice).setName("Quadevex-walk");
        shadowOf(mDevice).setGattConnectionInterceptor(this::connect);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                advertise();
                mMain.postDelayed(this, 1000);
            }
        });
    }

    /** The phone's Bluetooth adapter. */
    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Sets a state field from text, as the start passes it: numbers, true/false, versions as they
     * are, scores and gait comma-separated, demo values ';'-separated, minutes as a file of lines.
     */
    @SuppressWarnings("unchecked")
    public void set(String name, String value) throws Exception {
        Field field = getClass().getField(name);
        if (field.getType() == int.class) {
            field.setInt(this, Integer.parseInt(value));
        } else if (field.getType() == boolean.class) {
            field.setBoolean(this, Boolean.parseBoolean(value));
        } else if (field.getType() == int[].class) {
            field.set(this, Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray());
        } else if (name.equals("minutes")) {
            minutes.addAll(Files.readAllLines(Paths.get(value)));
        } else if (field.getType() == List.class) {
            ((List<String>) field.get(this)).addAll(Arrays.asList(value.split(";")));
        } else {
            field.set(this, value);
        }
    }

    private void advertise() {
        BluetoothAdapter adapter = adapter();
        if (inReach && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
            for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(mDevice, null, rssi, 0));
            }
        }
    }

    private void connect(BluetoothGatt gatt) {
        if (!inReach) {
            return;
        }
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(FIRMWARE_REVISION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        revision.setValue(bleVersion.getBytes(StandardCharsets.US_ASCII));
        BluetoothGattService custom = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        custom.addCharacteristic(write);
        custom.addCharacteristic(notify);
        BluetoothGattService info = new BluetoothGattService(uuid16(0x180A), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(revision);

        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(new BluetoothGattService(uuid16(0x1800), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadow.addDiscoverableService(new BluetoothGattService(uuid16(0x1801), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadow.addDiscoverableService(info);
        shadow.addDiscoverableService(custom);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), notify));
        shadow.notifyConnection(address);
    }

    /** The app's GATT callback, with the band answering each write. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;
        private final BluetoothGattCharacteristic mNotify;

        Link(BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            mApp = app;
            mNotify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] command = characteristic.getValue().clone();
            mApp.onCharacteristicWrite(gatt, characteristic, status);
            byte[] reply = answer(command);
            // one notification a 20 bytes, the last zero-padded
            for (int i = 0; reply != null && i < reply.length; i += 20) {
                mNotify.setValue(Arrays.copyOfRange(reply, i, i + 20));
                mApp.onCharacteristicChanged(gatt, mNotify);
            }
        }
    }

    /** The reply to one written frame, or null for none. */
    private synchronized byte[] answer(byte[] c) {
        if (mFrame != null || c[0] == 0x51) {
            return ota(c);
        }
        switch (c[0]) {
            case 0x10:
                byte[] d = decode(c);
                clock = String.format("20%02d-%02d-%02dT%02d:%02d:%02d", d[1], d[2], d[3], d[4], d[5], d[6]);
                int[] v = Arrays.stream(mcuVersion.split("\\.")).mapToInt(Integer::parseInt).toArray();
                return bytes(0x10, v[0], v[1], v[2], 0x03);
            case 0x30:
                alerts.add((c[1] == 1 ? "call " : "sms ") + ((c[2] & 0xFF) - 128) + " " + ((c[4] & 0xFF) - 128));
                return bytes(0x30, 0x03);
            case 0x50:
                mImage = new ByteArrayOutputStream();
                return bytes(0x50, 0x00, 0x03);
            case 0x60:
                mDownload = String.join("", minutes.stream().map(m -> m + "\n").toArray(String[]::new))
                        .getBytes(StandardCharsets.US_ASCII);
                mDownloadAt = 0;
                int n = mDownload.length;
                return frame(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)}, 0x60);
            case 0x61:
                if (mDownload == null || mDownloadAt >= mDownload.length) {
                    return bytes(0x61, 0x03);
                }
                ByteArrayOutputStream chunk = new ByteArrayOutputStream();
                while (mDownloadAt < mDownload.length && escape(chunk.toByteArray()).length + escape(new byte[]{mDownload[mDownloadAt]}).length <= 18) {
                    chunk.write(mDownload[mDownloadAt++]);
                }
                return frame(chunk.toByteArray(), 0x61);
            case 0x71:
                int[] g = gait;
                return g == null ? frame(new byte[]{0}, 0x71, 0x05) : frame(new byte[]{(byte) g[0], (byte) g[1], (byte) g[2], (byte) g[3]}, 0x71, 0x05);
            case 0x70:
                return command70(c);
            default:
                return null;
        }
    }

    private byte[] command70(byte[] c) {
        switch (c[1]) {
            case 0x01:
                if (!answersFindMe) {
                    return null;
                }
                vibrations++;
                return bytes(0x70, 0x01, 0x03);
            case 0x02:
                // 18 decimal digits packed as nibbles: 1YY 1MM 1DD 1hh 1mm 1ss
                StringBuilder digits = new StringBuilder();
                for (int i = 2; i < 11; i++) {
                    digits.append(String.format("%02x", c[i]));
                }
                int[] f = new int[6];
                for (int i = 0; i < 6; i++) {
                    f[i] = Integer.parseInt(digits.substring(i * 3, i * 3 + 3)) - 100;
                }
                clock = String.format("20%02d-%02d-%02dT%02d:%02d:%02d", f[0], f[1], f[2], f[3], f[4], f[5]);
                return bytes(0x70, 0x02, 0x03);
            case 0x04:
                minutes.clear();
                return bytes(0x70, 0x04, 0x03);
            case 0x05:
                return bytes(0x70, 0x05, 0x03);
            case 0x06:
                int s = steps;
                return frame(new byte[]{(byte) s, (byte) (s >> 8), (byte) (s >> 16), (byte) (s >> 24)}, 0x70, 0x06);
            case 0x07:
                minutes.clear();
                steps = 0;
                drag = hunch = slow = phone = 0;
                scores = new int[15];
                return bytes(0x70, 0x07, 0x03);
            case 0x08:
                byte[] r = new byte[20];
                r[0] = 0x70;
                r[1] = 0x08;
                for (int i = 0; i < 15; i++) {
                    r[2 + i] = (byte) scores[i];
                }
                r[17] = 0x03;
                return r;
            case 0x0C:
                return bytes(0x70, 0x0C, battery + 100, 0x03);
            case 0x0E:
                return frame(new byte[]{(byte) drag, (byte) hunch, (byte) slow, (byte) phone}, 0x70, 0x0E);
            case 0x0F:
                if (!(c[2] == (byte) 0xFF && c[3] == 0x03)) {
                    config = Arrays.copyOf(Arrays.copyOf(c, 16), 20);
                }
                return Arrays.copyOf(config, 20);
            case 0x10:
                if (!(c[2] == (byte) 0xFF && c[3] == 0x03)) {
                    walkUi = Arrays.copyOf(Arrays.copyOf(c, 13), 20);
                }
                return Arrays.copyOf(walkUi, 20);
            case 0x11:
                if (demo.isEmpty()) {
                    return bytes(0x70, 0x11, 0x03);
                }
                try {
                    Thread.sleep(Math.max(0, mDemoAt + DEMO_PERIOD - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mDemoAt = System.currentTimeMillis();
                return frame(demo.remove(0).getBytes(StandardCharsets.US_ASCII), 0x70, 0x11);
            default:
                return null;
        }
    }

    /** An OTA packet 51 <escaped bytes> 03 arrives in 20-byte slices; 51 03 alone ends the image. */
    private byte[] ota(byte[] c) {
        int i = 0;
        if (mFrame == null) {
            mFrame = new ByteArrayOutputStream();
            mEscaped = false;
            i = 1;
        }
        for (; i < c.length; i++) {
            if (mEscaped) {
                mFrame.write(c[i] == (byte) 0xD3 ? 0x03 : c[i]);
                mEscaped = false;
            } else if (c[i] == (byte) 0xD0) {
                mEscaped = true;
            } else if (c[i] == 0x03) {
                byte[] payload = mFrame.toByteArray();
                mFrame = null;
                if (!acceptsUpdate || mImage == null) {
                    return bytes(0x51, 0x01, 0x03);
                }
                if (payload.length > 0) {
                    mImage.write(payload, 0, payload.length);
                    return bytes(0x51, 0x00, 0x03);
                }
                byte[] image = mImage.toByteArray();
                mImage = null;
                firmware.add(image);
                String[] head = new String(image, StandardCharsets.US_ASCII).split("\n", 2)[0].trim().split(" ");
                String part = updates.isEmpty() ? "ble" : updates.remove(0);
                if (head[head.length - 1].matches("\\d+(\\.\\d+)*")) {
                    if (part.equals("mcu")) {
                        mcuVersion = head[head.length - 1];
                    } else {
                        bleVersion = head[head.length - 1];
                    }
                }
                return bytes(0x51, 0x03);
            } else {
                mFrame.write(c[i]);
            }
        }
        return null;
    }

    /** The head bytes, the escaped payload and 03, zero-padded to a whole number of 20-byte notifications. */
    private static byte[] frame(byte[] payload, int... head) {
        byte[] body = escape(payload);
        byte[] f = new byte[(head.length + body.length + 1 + 19) / 20 * 20];
        for (int i = 0; i < head.length; i++) {
            f[i] = (byte) head[i];
        }
        System.arraycopy(body, 0, f, head.length, body.length);
        f[head.length + body.length] = 0x03;
        return f;
    }

    private static byte[] escape(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : raw) {
            if (b == 0x03 || b == (byte) 0xD0) {
                out.write(0xD0);
                out.write(b == 0x03 ? 0xD3 : 0xD0);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    private static byte[] decode(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            out.write(raw[i] == (byte) 0xD0 && i + 1 < raw.length ? (raw[++i] == (byte) 0xD3 ? 0x03 : 0xD0) : raw[i]);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[20];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
