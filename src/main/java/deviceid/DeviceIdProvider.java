/*
 * Resolves one device identifier record per process and then copies it to several persistent
 * stores. Lookup stops at the first store that yields a record, in this order: this app's private
 * libcuid.so, the same file inside other apps whose receivers answer the GALAXY action, an
 * encrypted System setting, a .cuid2 file on external storage, two plain System settings, and a
 * .cuid file on external storage; if all fail, an id is built from the Android ID. Each failed
 * stage sets a bit in flags. The chosen record passes through applyDefaults, and a background
 * thread then writes it back to every store that the granted permissions allow. Stored records are
 * JSON, encrypted with CipherUtil under cipherKey and encoded with ByteTransform, while other
 * apps' receivers are ranked by priority and can be checked against signature hashes and an
 * RSA-signed digest.
 */
package deviceid;

import util.Base64Util;
import util.ByteTransform;
import util.CipherUtil;
import util.DigestUtil;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.BaseBundle;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the application context and the public key from the bundled certificate and
 * is used for a single resolution; the resolved result is kept in the static cachedInfo.
 */
public final class DeviceIdProvider {

    /**
     * Shared by every caller in the process; it is assigned once, inside the lock taken in
     * getInstance.
     */
    public static DeviceInfo cachedInfo;
    /**
     * Passed as both key arguments to every CipherUtil call in this class, so all stores written
     * here can be decrypted by any run that uses the same value.
     */
    public static final String cipherKey = new String(ByteTransform.decode(new byte[] {}))
            + new String(ByteTransform.decode(new byte[] {}));
    /**
     * Chooses the mode applied after libcuid.so is written: 0664 while true, 0660 otherwise.
     */
    public static boolean worldWritable = true;

    public final Context context;
    /**
     * Assigned by loadCertificate and left null if parsing fails; a null key makes rsaDecrypt
     * throw, and queryGalaxyConfigs then drops that receiver.
     */
    public PublicKey publicKey;

    /**
     * Bitmask of the fallback stages reached: 16 other apps' files, 2 .cuid2, 8 plain settings, 1
     * .cuid, 4 generated id. Example: with no stores and no storage permission, the result is
     * 16|8|4 = 28.
     */
    public int flags = 0;

    public DeviceIdProvider(Context context) {
        // Keeps the application context, which outlives any Activity passed in. The certificate is
        // loaded here because queryGalaxyConfigs needs publicKey.
        this.context = context.getApplicationContext();
        loadCertificate();
    }

    /**
     * Double-checked lazy initialisation. The first caller resolves the record while holding the
     * DeviceInfo.class lock, and later callers get the cached record without locking.
     */
    public static DeviceInfo getInstance(Context context) {
        if (cachedInfo == null) {
            synchronized (DeviceInfo.class) {
                if (cachedInfo == null) {
                    SystemClock.uptimeMillis();
                    cachedInfo = new DeviceIdProvider(context).resolveDeviceInfo();
                    SystemClock.uptimeMillis();
                }
            }
        }
        return cachedInfo;
    }

    /**
     * Returns only the deviceId of the shared record, resolving the record on first use.
     */
    public static String getDeviceId(Context context) {
        return getInstance(context).deviceId;
    }

    public final DeviceInfo resolveDeviceInfo() {
        // Restricted to this app's own package, so the first query ranks and verifies only this
        // app's own receiver meta-data.
        Intent intent = new Intent("com.baidu.intent.action.GALAXY")
                .setPackage(context.getPackageName());

        List<GalaxyConfig> galaxyHosts = queryGalaxyConfigs(intent, true);

        boolean signatureMatched = false;
        // No receiver with usable meta-data in this package; the provider only logs a warning and
        // continues, and other apps' signatures will not be verified later.
        if (galaxyHosts == null || galaxyHosts.size() == 0) {
            for (int i = 0; i < 3; i++) {
                Log.w("DeviceId", "galaxy lib host missing meta-data,make sure "
                        + "you know the right way to integrate galaxy");
            }
        } else {
            // The verification result of the top-ranked entry decides whether signatures are
            // checked when other apps are queried below.
            signatureMatched = galaxyHosts.get(0).signatureMatched;
            if (!signatureMatched) {
                for (int i = 0; i < 3; i++) {
                    Log.w("DeviceId", "galaxy config err, "
                            + "In the release version of the signature should be matched");
                }
            }
        }

        DeviceInfo info = null;

        // This app's private copy is tried first; an unreadable or undecryptable file yields null
        // and the lookup moves on.
        File libFile = new File(context.getFilesDir(), "libcuid.so");
        if (libFile.exists()) {
            String jsonText = readFile(libFile);
            jsonText = decryptString(jsonText);
            info = DeviceInfo.fromJson(jsonText);
        }

        if (info == null) {
            // 从其他宿主应用的libcuid.so读取
            flags |= 1 << 4;
            // With no package set, the query returns matching receivers from every installed app.
            Intent intent2 = new Intent("com.baidu.intent.action.GALAXY");
            galaxyHosts = queryGalaxyConfigs(intent2, signatureMatched);
            if (galaxyHosts != null) {
                File curFilesDir = context.getFilesDir();
                String filesDirName = "files";
                // The files directory name of this app is assumed to match in other apps. Example:
                // /data/data/pkg/files gives "files", and any other name is used as found.
                if (!filesDirName.equals(curFilesDir.getName())) {
                    Log.e("DeviceId", "fetal error:: app files dir name is unexpectedly :: "
                            + curFilesDir.getAbsolutePath());
                    filesDirName = curFilesDir.getName();
                }

                for (GalaxyConfig galaxyHost : galaxyHosts) {
                    // This app's own file was already tried above.
                    if (galaxyHost.isSelf) {
                        continue;
                    }
                    // Builds dataDir/files/libcuid.so of the other app; reading it succeeds only
                    // if that app's directory and file permissions allow it.
                    String hostDataDir = galaxyHost.appInfo.dataDir;
                    File dir = new File(hostDataDir, filesDirName);
                    File libcuid = new File(dir, "libcuid.so");
                    if (libcuid.exists()) {
                        String jsonText = readFile(libcuid);
                        jsonText = decryptString(jsonText);
                        info = DeviceInfo.fromJson(jsonText);
                        // The first app in priority order whose file parses wins; unparseable
                        // files are skipped.
                        if (info != null) {
                            break;
                        }
                    }
                }
            }
        }

        if (info == null) {
            // 从系统设置读取
            String jsonText = getSystemSetting("com.baidu.deviceid.v2");
            jsonText = decryptString(jsonText);
            info = DeviceInfo.fromJson(jsonText);
        }

        boolean hasReadStoragePermission = hasPermission("android.permission."
                + "READ_EXTERNAL_STORAGE");

        // The .cuid2 file is tried only when external storage can be read.
        if (info == null && hasReadStoragePermission) {
            flags |= 1 << 1;
            // 4 .cuid2
            info = loadCuid2Info();
        }

        if (info == null) {
            // Falls back to two plain System settings; createInfo returns null when the first
            // setting is empty.
            flags |= 1 << 3;
            info = loadDefaultInfo();
        }
        
        boolean foundUuid = false;
        String fallbackValue = null;
        // getFallbackValue always returns "0", so the .cuid lookup receives "0".
        if (info == null && hasReadStoragePermission) {
            flags |= 1;
            // 从sdcard上的.cuid文件读取
            foundUuid = true;
            fallbackValue = getFallbackValue("");
            info = loadInfoFromStorage(fallbackValue);
        }

        // Last resort: deviceId is the Base64 of a fixed prefix plus the Android ID, or the prefix
        // alone when there is none, and uuid is the fallback "0".
        if (info == null) {
            flags |= 1 << 2;
            if (!foundUuid) {
                fallbackValue = getFallbackValue("");
            }

            info = new DeviceInfo();

            info.deviceId = Base64Util.encode(("com.baidu"
                            + getAndroidId(context)).getBytes(), true);
            info.uuid = fallbackValue;
        }

        // applyDefaults may change uuid before the record is returned. startSync writes
        // asynchronously, so the stores may still be out of date when this method returns.
        applyDefaults(info);
        startSync(info);
        return info;
    }

    /**
     * Collects ranking data from every receiver that carries galaxy_data meta-data and returns it
     * sorted with the best first. Receivers that fail to parse or verify by exception are left
     * out; receivers that merely fail the check are kept with signatureMatched false.
     */
    public final List<GalaxyConfig> queryGalaxyConfigs(Intent intent, boolean verify) {
        List<GalaxyConfig> galaxyConfigs = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent, 0);
        if (resolveInfos != null) {
            for (ResolveInfo info : resolveInfos) {
                // Without an ApplicationInfo there is neither a package name nor a data directory
                // to use.
                if (info.activityInfo == null || info.activityInfo.applicationInfo == null) {
                    continue;
                }

                try {
                    ComponentName cmpnName = new ComponentName(info.activityInfo.packageName,
                            info.activityInfo.name);
                    // The receiver is fetched again with GET_META_DATA because
                    // queryBroadcastReceivers was called with flags 0, which leaves metaData
                    // unset.
                    ActivityInfo activityInfo = pm.getReceiverInfo(cmpnName,
                            PackageManager.GET_META_DATA);

                    BaseBundle meta = activityInfo.metaData;
                    if (meta == null) {
                        continue;
                    }

                    String galaxyData = meta.getString("galaxy_data");
                    if (TextUtils.isEmpty(galaxyData)) {
                        continue;
                    }

                    // galaxy_data is ByteTransform-encoded JSON. A missing "priority" throws
                    // JSONException, and the catch below skips that receiver.
                    byte[] bytes = ByteTransform.decode(galaxyData.getBytes("utf-8"));
                    String s = new String(bytes);
                    JSONObject jo = new JSONObject(s);

                    GalaxyConfig galaxyConfig = new GalaxyConfig();
                    galaxyConfig.priority = jo.getInt("priority");
                    galaxyConfig.appInfo = info.activityInfo.applicationInfo;
                    if (context.getPackageName()
                            .equals(info.activityInfo.applicationInfo.packageName)) {
                        galaxyConfig.isSelf = true;
                    }

                    // A receiver counts as matched only when verification is on, galaxy_sf is
                    // present, the signing-certificate hashes equal the "sigs" list, and the
                    // RSA-recovered value equals the digest of the decoded galaxy_data.
                    if (verify) {
                        String signature = meta.getString("galaxy_sf");
                        if (!TextUtils.isEmpty(signature)) {
                            // 签名校验 START
                            PackageInfo pi = pm.getPackageInfo(
                                    info.activityInfo.applicationInfo.packageName,
                                    PackageManager.GET_SIGNATURES);
                            JSONArray ja = jo.getJSONArray("sigs");
                            String[] expectSignatures = new String[ja.length()];
                            for (int i = 0; i < expectSignatures.length; i++) {
                                expectSignatures[i] = ja.getString(i);
                            }
                            String[] actualSignatures = hashSignatures(pi.signatures);

                            boolean sigValid = signaturesMatch(expectSignatures, actualSignatures);

                            if (sigValid) {
                                // galaxy_sf is decrypted with the public key, which recovers the
                                // digest signed with the private key; an invalid padding throws
                                // and drops the receiver.
                                byte[] signedValue = ByteTransform.decode(signature.getBytes());
                                byte[] decrypted = rsaDecrypt(signedValue, publicKey);
                                byte[] digestValue = DigestUtil.digest(bytes);
                                if (decrypted != null && Arrays.equals(decrypted, digestValue)) {
                                    galaxyConfig.signatureMatched = true;
                                }
                            }
                        }
                    }

                    // Entries that fail verification without throwing are still added, with
                    // signatureMatched left false.
                    galaxyConfigs.add(galaxyConfig);
                } catch (Exception e) {
                    reportError(e);
                }
            }
        }

        // Sorts by descending priority. On a tie, this app's own entry comes first. Example:
        // priorities 5 and 10 give 10 first; two entries at 5 where one is own give the own entry
        // first.
        Collections.sort(galaxyConfigs, new Comparator<GalaxyConfig>() {
            @Override
            public int compare(GalaxyConfig lhs, GalaxyConfig rhs) {
                int step = rhs.priority - lhs.priority;
                if (step == 0) {
                    if (lhs.isSelf && rhs.isSelf) {
                        return 0;
                    }

                    if (lhs.isSelf) {
                        return -1;
                    }

                    if (rhs.isSelf) {
                        return 1;
                    }
                }

                return step;
            }
        });

        return galaxyConfigs;
    }

    /**
     * Returns null for empty input and "" when decryption fails; fromJson returns null for both.
     */
    public static String decryptString(String value) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            return new String(CipherUtil.decrypt(cipherKey, cipherKey, ByteTransform.decode(value.getBytes())));
        } catch (Exception e) {
            reportError(e);
        }

        return "";
    }

    /**
     * Mirrors decryptString: null for empty input, "" on any failure, otherwise the encrypted
     * bytes encoded with ByteTransform.
     */
    public static String encryptString(String value) {
        if (TextUtils.isEmpty(value))
            return null;

        try {
            byte[] data = CipherUtil.encrypt(cipherKey, cipherKey, value.getBytes());
            return ByteTransform.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            reportError(e);
        } catch (Exception e) {
            reportError(e);
        }
        return "";
    }

    /**
     * Parses the bundled certificate bytes to obtain the RSA public key; any failure is reported
     * and leaves publicKey null.
     */
    public final void loadCertificate() {
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(CertificateBytes.load());
            CertificateFactory cf = CertificateFactory.getInstance("");
            Certificate cert = cf.generateCertificate(stream);
            publicKey = cert.getPublicKey();
        } catch (Exception e) {
            reportError(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    reportError(e);
                }
            }
        }
    }

    /**
     * RSA/PKCS#1 decryption with a public key recovers data that was encrypted with the matching
     * private key. Wrong keys or tampered data throw, and the caller handles the exception.
     */
    public static byte[] rsaDecrypt(byte[] value, PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(value);
    }

    /**
     * Hashes the DER bytes of each signing certificate with DigestUtil and returns hex strings in
     * the same order.
     */
    public final String[] hashSignatures(Signature[] signatures) {
        String[] hashes1 = new String[signatures.length];
        for (int i = 0; i < hashes1.length; i++) {
            byte[] sign1 = signatures[i].toByteArray();
            hashes1[i] = toHex(DigestUtil.digest(sign1));
        }
        return hashes1;
    }

    /**
     * Compares two hash lists as sets of the same length, so order is ignored. Example: [a,a,b]
     * and [a,b,b] match, while [a,a] and [a,b] do not.
     */
    public final boolean signaturesMatch(String[] sigHashes1, String[] sigHashes2) {
        if (sigHashes1 == null || sigHashes2 == null) {
            return false;
        }

        if (sigHashes1.length != sigHashes2.length) {
            return false;
        }

        Set<String> set1 = new HashSet<>();
        for (String s : sigHashes1) {
            set1.add(s);
        }

        Set<String> set2 = new HashSet<>();
        for (String s : sigHashes2) {
            set2.add(s);
        }

        return set1.equals(set2);
    }

    /**
     * Turns bytes into lowercase hex with two digits per byte. Example: {0x0A, -1} gives "0aff"; a
     * null array throws.
     */
    public static String toHex(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns a negative byte into 0–255, so toHexString returns at most
            // two digits.
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toLowerCase();
    }

    /**
     * 从系统设置中读取
     */
    public final DeviceInfo loadDefaultInfo() {
        String uuid = getSystemSetting("com.baidu.deviceid");
        String did = getSystemSetting("bd_setting_i");
        return DeviceInfo.createInfo(uuid, did);
    }

    /**
     * 从.cuid2文件中读取
     */
    public final DeviceInfo loadCuid2Info() {
        // The .cuid2 file holds encrypted JSON; a missing file, empty text or any decrypt or parse
        // error gives null.
        String from = "backups/.SystemConfig/.cuid2";
        File cuid2 = new File(Environment.getExternalStorageDirectory(), from);
        String jsonText = null;
        if (cuid2.exists()) {
            jsonText = readFileText(cuid2);
        }

        if (!TextUtils.isEmpty(jsonText)) {

            try {
                byte[] data = CipherUtil.decrypt(cipherKey, cipherKey, ByteTransform.decode(jsonText.getBytes()));

                return DeviceInfo.fromJson(new String(data));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Starts a new, unjoined thread on each call and returns at once.
     */
    public final synchronized void startSync(final DeviceInfo info) {
        Thread t = new Thread(createSyncTask(info));
        t.start();
    }

    /**
     * Builds the task that copies the resolved record into each writable store. A store is created
     * if absent, rewritten if applyDefaults changes its record, and overwritten if it cannot be
     * parsed.
     */
    public final Runnable createSyncTask(final DeviceInfo cached) {
        return new Runnable() {
            @Override
            public void run() {
                // Only uuid and deviceId are copied, so the copy has version 2 and length 0.
                DeviceInfo cachedInfo = new DeviceInfo();
                cachedInfo.uuid = cached.uuid;
                cachedInfo.deviceId = cached.deviceId;

                File libFile = new File(getContext(DeviceIdProvider.this).getFilesDir(), "libcuid.so");
                // Despite its name, this holds the encrypted JSON of the copy, and it is the value
                // written to any store that is missing or unreadable.
                String uuid = encryptStringOf(cachedInfo.getJson());

                if (!libFile.exists()) {
                    writeLibcuidFileOf(DeviceIdProvider.this, uuid);
                } else {
                    String jsonText = readFile(libFile);
                    DeviceInfo info = DeviceInfo.fromJson(decryptStringOf(jsonText));
                    if (info != null) {
                        boolean hasModify = applyInfoDefaults(DeviceIdProvider.this, info);
                        if (hasModify) {
                            writeLibcuidFileOf(DeviceIdProvider.this, encryptStringOf(info.getJson()));
                        }
                    } else if (info == null) {
                        writeLibcuidFileOf(DeviceIdProvider.this, uuid);
                    }
                }


                // The encrypted System setting is refreshed only when WRITE_SETTINGS is granted.
                boolean canWriteSettings = canWriteSettingsOf(DeviceIdProvider.this);

                if (canWriteSettings) {
                    String did = readSystemSetting(DeviceIdProvider.this, "com.baidu.deviceid.v2");
                    if (TextUtils.isEmpty(did)) {
                        putSettingValue(DeviceIdProvider.this, "com.baidu.deviceid.v2", uuid);
                    } else {
                        did = decryptStringOf(did);
                        DeviceInfo info = DeviceInfo.fromJson(did);
                        if (info != null) {
                            boolean hasModify = applyInfoDefaults(DeviceIdProvider.this, info);
                            if (hasModify) {
                                putSettingValue(DeviceIdProvider.this, "com.baidu.deviceid.v2", encryptStringOf(info.getJson()));
                            }
                        } else if (info == null) {
                            putSettingValue(DeviceIdProvider.this, "com.baidu.deviceid.v2", uuid);
                        }

                    }
                }

                // The .cuid2 file is refreshed only when external storage can be written.
                boolean canWriteExternalStorage = hasPermissionOf(DeviceIdProvider.this, "android.permission.WRITE_EXTERNAL_STORAGE");

                if (canWriteExternalStorage) {
                    File file = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
                    if (!file.exists()) {
                        // The encrypted string is written as it is; loadCuid2Info decrypts it on
                        // read.
                        saveCuid2Entry(uuid);
                    } else {
                        DeviceInfo info = readCuid2Info(DeviceIdProvider.this);
                        if (info != null) {
                            boolean hasModify = applyInfoDefaults(DeviceIdProvider.this, info);
                            if (hasModify) {
                                saveCuid2Entry(encryptStringOf(info.getJson()));
                            }
                        } else if (info == null) {
                            saveCuid2Entry(uuid);
                        }
                    }
                }

                // Normalises the plain setting: a value of 14 or more characters is cleared to "",
                // and an empty or missing value becomes "0". Example: "abc" is left unchanged.
                if (canWriteSettings) {
                    String mdId = readSystemSetting(DeviceIdProvider.this, "bd_setting_i");
                    if (DeviceInfo.isFullLength(mdId != null ? mdId.length() : 0)) {
                        putSettingValue(DeviceIdProvider.this, "bd_setting_i", "");
                    } else if (DeviceInfo.isEmptyString(mdId)) {
                        putSettingValue(DeviceIdProvider.this, "bd_setting_i", "0");
                    }

                }

               // The .cuid file is refreshed only if it already exists here; this task never
               // creates it.
               File f = new File(Environment.getExternalStorageDirectory(),
                        "backups/.SystemConfig/.cuid");
                if (canWriteExternalStorage && f.exists()) {
                    uuid = getFallbackValueOf(DeviceIdProvider.this, "");
                    DeviceInfo info = loadInfoFromStorageOf(DeviceIdProvider.this, uuid);
                    if (info != null) {
                        boolean hasModify = applyInfoDefaults(DeviceIdProvider.this, info);
                        if (hasModify) {
                            // Rewrites the file as "uuid=deviceId", encrypted.
                            saveCuidEntry(info.uuid, info.deviceId);
                        }
                    }
                }
            }

        };
    }

    public static void saveCuidEntry(String uuid, String didE) {
        writeCuidFile(uuid, didE);
    }

    public static void saveCuid2Entry(String uuid) {
        writeCuid2File(uuid);
    }

    /**
     * Writes "uuid=didE", encrypted and encoded, to backups/.SystemConfig/.cuid. Nothing is
     * written when uuid is empty, and all exceptions are silently dropped.
     */
    public static void writeCuidFile(String uuid, String didE) {
        if (TextUtils.isEmpty(uuid))
            return;

        String from = "=";
        String fromUuid = uuid + from + didE;

        String dataPath = "backups/.SystemConfig";
        File dataFile = new File(Environment.getExternalStorageDirectory(), dataPath);

        File sdidFile = new File(dataFile, ".cuid");

        try {
            // A regular file occupying the directory path is renamed to an unused random .tmp name
            // and then deleted, so mkdirs can create the directory.
            if (dataFile.exists() && !dataFile.isDirectory()) {
                Random rdm = new Random();
                File parentFile = dataFile.getParentFile();
                String name = dataFile.getName();
                String newName = null;
                File newFile = null;
                do {
                    newName = name + rdm.nextInt() + ".tmp";
                    newFile = new File(parentFile, newName);
                } while (newFile.exists());
                dataFile.renameTo(newFile);
                newFile.delete();
            }

            dataFile.mkdirs();

            FileWriter writer = new FileWriter(sdidFile, false);

            byte[] encryptData = CipherUtil.encrypt(cipherKey, cipherKey, fromUuid.getBytes());
            String encryptString = ByteTransform.encode(encryptData, "utf-8");

            writer.write(encryptString);

            writer.flush();
            writer.close();
        } catch (Exception e) {

        }

    }

    /**
     * Same directory preparation as writeCuidFile, but the text is written without encryption, so
     * callers pass an already-encrypted string.
     */
    public static void writeCuid2File(String infoJson) {
        String dataPath = "backups/.SystemConfig";
        File dataFile = new File(Environment.getExternalStorageDirectory(), dataPath);
        File sdidFile = new File(dataFile, ".cuid2");
        try {
            if (dataFile.exists() && !dataFile.isDirectory()) {
                Random rdm = new Random();
                File parentFile = dataFile.getParentFile();
                String name = dataFile.getName();
                String newName = null;
                File newFile = null;
                do {
                    newName = name + rdm.nextInt() + ".tmp";
                    newFile = new File(parentFile, newName);
                } while (newFile.exists());
                dataFile.renameTo(newFile);
                newFile.delete();
            }

            dataFile.mkdirs();

            FileWriter writer = new FileWriter(sdidFile, false);
            writer.write(infoJson);
            writer.flush();
            writer.close();
        } catch (Exception e) {

        }
    }

    /**
     * 从.cuid文件中读取
     */
    public final DeviceInfo loadInfoFromStorage(String defaultUuid) {
        // Values stay "" unless decryption yields exactly two parts around "=", and createInfo
        // then returns null.
        String uuid = "";
        String did = "";
        // The baidu/.cuid path is preferred; the backups path is used only when it is absent.
        String path = "baidu/.cuid";
        File cuid = new File(Environment.getExternalStorageDirectory(), path);

        if (!cuid.exists()) {
            String from = "backups/.SystemConfig/.cuid";
            cuid = new File(Environment.getExternalStorageDirectory(), from);
        }

        try {
            FileReader fileReader = new FileReader(cuid);
            BufferedReader reader = new BufferedReader(fileReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // Lines are joined with CRLF before decoding, so the decoded input always ends
                // with CRLF.
                builder.append("\r\n");
            }

            reader.close();

            byte[] decryptData = CipherUtil.decrypt(cipherKey, cipherKey, ByteTransform.decode(builder.toString().getBytes()));
            String[] tmp = new String(decryptData).split("=");

            if (tmp != null && tmp.length == 2) {
                uuid = tmp[0];
                did = tmp[1];
            }
        } catch (Exception e) {
        }

        // The part after "=" becomes deviceId and the part before becomes the second value.
        // Example: "A=B" gives deviceId "B" and uuid "A".
        return DeviceInfo.createInfo(did, uuid);
    }

    /**
     * Forwards to logThrowable, which does nothing, so every reported failure is silent.
     */
    public static void reportError(Throwable throwable) {
        logThrowable(throwable);
    }

    /**
     * Ignores its argument and always returns "0".
     */
    public final String getFallbackValue(String defaultValue) {
        return "0";
    }

    public static class FilePermissions {
        /**
         * Returns true only when Os.chmod succeeds; any exception gives false.
         */
        public static boolean chmodFile(String path, int mode) {
            try {
                Os.chmod(path, mode);
                return true;
            } catch (ErrnoException e) {
                reportError(e);
            } catch (Exception e) {
                reportError(e);
            }

            return false;
        }
    }

    @SuppressLint("NewApi")
    public final boolean writeLibcuidFile(String value) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput("libcuid.so", Context.MODE_PRIVATE);
            fileOutputStream.write(value.getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {
            reportError(e);
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    reportError(e);
                }
            }
        }

        if (worldWritable) {
            File libFile = new File(context.getFilesDir(), "libcuid.so");
            // rw-rw-r--
            return FilePermissions.chmodFile(libFile.getAbsolutePath(), 0664);
        } else if (!worldWritable) {
            File libFile = new File(context.getFilesDir(), "libcuid.so");
            // rw-rw----
            return FilePermissions.chmodFile(libFile.getAbsolutePath(), 0660);
        }

        return true;
    }

    /**
     * Returns null when the key is absent or the read throws.
     */
    public final String getSystemSetting(String key) {
        try {
            ContentResolver resolver = context.getContentResolver();
            return Settings.System.getString(resolver, key);
        } catch (Exception e) {
            reportError(e);
        }

        return null;
    }

    /**
     * Returns false when the write is refused or throws.
     */
    public final boolean putSystemSetting(String key, String value) {
        try {
            ContentResolver resolver = context.getContentResolver();
            return Settings.System.putString(resolver, key, value);
        } catch (Exception e) {
            reportError(e);
        }

        return false;
    }

    public final boolean canWriteSettings() {
        return hasPermission("android.permission.WRITE_SETTINGS");
    }

    /**
     * Checks the permission for this app's own process and uid.
     */
    public final boolean hasPermission(String permission) {
        Context ctx = context;
        return ctx.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static accessors through which the anonymous sync task reaches instance members.
     */
    public static Context getContext(DeviceIdProvider deviceIdProvider) {
        return deviceIdProvider.context;
    }

    public static String getFallbackValueOf(DeviceIdProvider deviceIdProvider, String uuid) {
        return deviceIdProvider.getFallbackValue(uuid);
    }

    public static boolean writeLibcuidFileOf(DeviceIdProvider deviceIdProvider, String value) {
        return deviceIdProvider.writeLibcuidFile(value);
    }

    public static String decryptStringOf(String jsonText) {
        return decryptString(jsonText);
    }

    public static String encryptStringOf(String jsonText) {
        return encryptString(jsonText);
    }

    public static boolean applyInfoDefaults(DeviceIdProvider deviceIdProvider, DeviceInfo info) {
        return deviceIdProvider.applyDefaults(info);
    }

    public static boolean putSettingValue(DeviceIdProvider deviceIdProvider, String key, String value) {
        return deviceIdProvider.putSystemSetting(key, value);
    }

    public static String readSystemSetting(DeviceIdProvider deviceIdProvider, String key) {
        return deviceIdProvider.getSystemSetting(key);
    }

    public static boolean canWriteSettingsOf(DeviceIdProvider deviceIdProvider) {
        return deviceIdProvider.canWriteSettings();
    }

    public static DeviceInfo readCuid2Info(DeviceIdProvider deviceIdProvider) {
        return deviceIdProvider.loadCuid2Info();
    }

    public static boolean hasPermissionOf(DeviceIdProvider deviceIdProvider, String permission) {
        return deviceIdProvider.hasPermission(permission);
    }

    public static DeviceInfo loadInfoFromStorageOf(DeviceIdProvider deviceIdProvider, String uuid) {
        return deviceIdProvider.loadInfoFromStorage(uuid);
    }

    /**
     * A record with length of 14 or more gets uuid "", and an empty uuid becomes "0"; both report
     * a change. Example: length 16 always reports a change, so its stores are rewritten on every
     * sync.
     */
    public final boolean applyDefaults(DeviceInfo info) {
        boolean hasModify = false;

        if (info.isIdValid()) {
            info.uuid = "";
            hasModify = true;
        } else if (info.isValueEmpty()) {
            info.uuid = "0";
            hasModify = true;
        }

        return hasModify;
    }

    /**
     * Returns "" rather than null when no Android ID is available.
     */
    public static String getAndroidId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * deviceId is the primary id, uuid the secondary value, and length the length of the raw
     * secondary value; uuid stays null while length is 14 or more.
     */
    public static class DeviceInfo {

        public String deviceId;
        public String uuid;
        public int version;
        public int length;

        public DeviceInfo() {
            version = 2;
            length = 0;
        }

        public static DeviceInfo createInfo(String uuid, String did) {
            return DeviceInfo.createInfoFrom(uuid, did);
        }

        /**
         * Returns null when the first argument is empty. Example: ("X", null) gives uuid "0" and
         * length 0; a 14-character second argument leaves uuid null.
         */
        public static DeviceInfo createInfoFrom(String uuid, String did) {
            if (!TextUtils.isEmpty(uuid)) {
                DeviceInfo info = new DeviceInfo();
                info.deviceId = uuid;
                info.length = TextUtils.isEmpty(did) ? 0 : did.length();
                if (!DeviceInfo.isFullLength(info.length)) {
                    info.uuid = TextUtils.isEmpty(did) ? "0" : did;
                }
                return info;
            }

            return null;
        }

        /**
         * Serialises deviceId, uuid and version but not length. Android's JSONObject.put drops a
         * key whose value is null, and null is returned on JSONException.
         */
        public String getJson() {
            JSONObject json = new JSONObject();
            try {
                return json.put(decodeBytesToStringOf(""), deviceId)
                        .put(decodeBytesToStringOf(""), uuid)
                        .put(decodeBytesToStringOf(""), version)
                        .toString();
            } catch (JSONException e) {
                reportError(e);
            }
            
            return null;
        }
        
        /**
         * Takes the value of the last key other than two skipped names as the secondary value,
         * then requires the id and version keys; a missing key, invalid JSON or an empty id gives
         * null.
         */
        public static DeviceInfo fromJson(String jsonText) {
            if (TextUtils.isEmpty(jsonText)) {
                return null;
            }
            
            try {
                JSONObject json = new JSONObject(jsonText);
                Iterator<String> keys = json.keys();
                String did = "0";
                while (keys.hasNext()) {
                    String key = keys.next();
                    
                    if (decodeBytesToStringOf("").equals(key) || decodeBytesToStringOf("")
                            .equals(key)) {
                        continue;
                    }
                    
                    did = json.optString(key, "0");
                }
                
                String uuid = json.getString(decodeBytesToStringOf(""));
                int v = json.getInt(decodeBytesToStringOf(""));
                
                int length = 0;
                if (!TextUtils.isEmpty(did)) {
                    length = did.length();
                }
                
                if (TextUtils.isEmpty(uuid)) {
                    return null;
                }
                
                DeviceInfo info = new DeviceInfo();
                info.deviceId = uuid;
                info.version = v;
                info.length = length;
                if (!DeviceInfo.isFullLength(info.length)) {
                    info.uuid = TextUtils.isEmpty(did) ? "0" : did;
                }
                
                return info;
            } catch (JSONException e) {
                reportError(e);
            }
            
            return null;
        }
        
        /**
         * The threshold for discarding the secondary value: lengths 0–13 keep it, 14 or more drop
         * it.
         */
        public static boolean isFullLength(int length) {
            return length >= 14;
        }
        
        public static boolean isEmptyString(String did) {
            return TextUtils.isEmpty(did);
        }
        
        public boolean isIdValid() {
            return DeviceInfo.isFullLength(length);
        }
        
        public boolean isValueEmpty() {
            return DeviceInfo.isEmptyString(uuid);
        }
    }
    
    /**
     * Ranking data for one receiver: its application, its priority, whether verification passed,
     * and whether it belongs to this app.
     */
    public static class GalaxyConfig {
        public ApplicationInfo appInfo;
        public int priority = 0;
        public boolean signatureMatched = false;
        public boolean isSelf = false;
    }

    public static String decodeBytesToStringOf(String something) {

        return decodeBytesToString(something);

    }

    /**
     * 解码经过编码的字符串
     */
    public static String decodeBytesToString(String value) {
        return new String(ByteTransform.decode(value.getBytes()));
    }

    /**
     * Discards every throwable it receives.
     */
    public static void logThrowable(Throwable throwable) {
        // 异常被有意忽略
    }

    public static String readFile(File file) {

        return readFileText(file);
    }

    /**
     * Reads the whole file in chunks of 8192 characters using the default charset. An empty file
     * gives "", any error gives null, and the reader is always closed.
     */
    public static String readFileText(File file) {

        FileReader reader = null;
        try {
            reader = new FileReader(file);
            int count = 0;
            char[] buffer = new char[8192];
            CharArrayWriter writer = new CharArrayWriter();

            do {

                // read returns -1 at end of file; the loop stops on any count of zero or less.
                count = reader.read(buffer);

                if (count > 0) {

                    writer.write(buffer, 0, count);
                }

            } while (count > 0);

            String result = writer.toString();
            return result;

        } catch (Exception e) {

            logThrowable(e);
        } finally {
            if (reader != null) {
                try {

                    reader.close();
                } catch (Exception e) {

                    logThrowable(e);
                }
            }
        }

        return null;

    }

}
