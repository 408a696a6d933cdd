/*
 * Static Android helpers: MAC address formatting and lookup in a built-in list, reading this
 * device's Wi-Fi MAC, Base64, zip and MD5 conversions, hex output, start-of-day dates, an
 * RSSI-to-distance estimate and running a command. Most methods stand alone. The only shared state
 * is mMacs, read by checkUploadSSPFlag, and BUFFERSIZE, read by decompressForZip. getLocalMac
 * calls getLocalMacAddressFromWifiInfo, which uses getSystemVersion to decide whether to try
 * getMacAddress before WifiManager. compressForZip and decompressForZip are meant to be used as a
 * pair.
 */
package cn.britemex.testtanzhen2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CommonUtils
{

    /**
     * Only a 12-character string is reformatted; null gives null and any other length is returned
     * unchanged.
     */
    public static String addColon(String mMac)
    {
        if (mMac == null) return null;
        if (mMac.length() != 12) return mMac;
        StringBuffer transfer = new StringBuffer(mMac);
        // Each insert lengthens the buffer by one, so stepping by 3 lands after every second hex
        // digit: "aabbccddeeff" gets colons at 2, 5, 8, 11 and 14, giving "aa:bb:cc:dd:ee:ff", and
        // the loop stops at 17 when the length reaches 17.
        for (int index = 2; index < transfer.length(); index += 3)
        {
            transfer.insert(index, ':');
        }

        return transfer.toString();
    }

    /**
     * Returns true only when the path is an existing regular file and the delete succeeds;
     * directories and missing paths give false.
     */
    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        if (file.isFile() && file.exists())
        {
            return file.delete();
        }
        return false;
    }

    /**
     * Built once at class load by removing the colons and lowercasing, so it holds bare
     * 12-hex-digit addresses separated by commas. It keeps the trailing comma, which
     * checkUploadSSPFlag relies on to bracket the last entry. The field is public and not final,
     * so other code can replace it.
     */
    public static String mMacs = "10:a4:be:86:3d:0c,ec:3d:fd:e7:03:56,10:a4:be:05:0d:42,ec:3d:fd:e6:f2:fb,08:ea:40:cf:80:a7,08:ea:40:dd:eb:8b,08:ea:40:cd:ae:9e,08:ea:40:df:01:ad,08:ea:40:de:77:89,08:ea:40:de:e2:d1,08:ea:40:df:01:b8,00:b0:6c:11:fe:e3,08:ea:40:de:e2:df,ec:3d:fd:e7:35:78,08:ea:40:dd:eb:7b,ec:3d:fd:e6:ed:87,ec:3d:fd:e7:03:a2,10:a4:be:05:0d:59,ec:3d:fd:e7:03:d5,ec:3d:fd:e6:f2:ef,ec:3d:fd:e7:03:de,ec:3d:fd:e6:ed:5e,ec:3d:fd:e7:35:76,10:a4:be:05:0d:87,ec:3d:fd:e6:e5:51,ec:3d:fd:e7:03:be,10:a4:be:05:23:c9,10:a4:be:05:0d:9e,ec:3d:fd:e6:ed:4f,ec:3d:fd:e7:03:c0,ec:3d:fd:e6:ed:82,ec:3d:fd:e7:03:ba,ec:3d:fd:e7:35:95,ec:3d:fd:e6:f3:44,ec:3d:fd:e7:35:9d,ec:3d:fd:e6:e5:7f,ec:3d:fd:e7:44:d6,ec:3d:fd:e6:f2:db,ec:3d:fd:e7:44:d2,10:a4:be:05:24:28,10:a4:be:05:0d:5e,ec:3d:fd:e7:03:d4,ec:3d:fd:e6:e5:6c,ec:3d:fd:e7:03:8b,10:a4:be:05:0d:2e,ec:3d:fd:e6:f3:0f,ec:3d:fd:e6:f3:12,10:a4:be:05:24:13,ec:3d:fd:e7:35:75,ec:3d:fd:e6:ed:67,ec:3d:fd:e7:03:49,ec:3d:fd:e6:e5:7b,10:a4:be:05:23:be,ec:3d:fd:e7:03:a3,ec:3d:fd:e7:03:c2,10:a4:be:05:0d:77,ec:3d:fd:e6:ed:8c,ec:3d:fd:e6:f3:40,ec:3d:fd:e7:44:ab,ec:3d:fd:e7:03:5c,ec:3d:fd:e7:03:db,ec:3d:fd:e7:44:ac,10:a4:be:86:2a:fa,10:a4:be:86:2a:c9,10:a4:be:85:ec:85,10:a4:be:86:2a:e1,10:a4:be:86:74:22,ec:3d:fd:e6:f3:90,10:a4:be:86:2a:eb,10:a4:be:86:b2:72,10:a4:be:86:28:7f,10:a4:be:86:3a:53,10:a4:be:86:c2:16,10:a4:be:86:3c:e6,10:a4:be:86:3a:5c,10:a4:be:86:64:44,10:a4:be:86:64:52,10:a4:be:86:74:48,10:a4:be:86:2a:b6,10:a4:be:86:73:d1,10:a4:be:85:fb:87,10:a4:be:85:fb:43,10:a4:be:86:64:4a,10:a4:be:85:fb:62,10:a4:be:86:c2:1b,10:a4:be:85:de:d4,10:a4:be:85:fb:ab,10:a4:be:86:74:4d,10:a4:be:86:28:99,10:a4:be:86:44:cf,10:a4:be:86:74:52,ec:3d:fd:e6:ed:58,10:a4:be:86:45:11,10:a4:be:86:64:0c,10:a4:be:86:b2:55,10:a4:be:86:3d:00,10:a4:be:85:fb:37,10:a4:be:86:64:16,10:a4:be:85:fb:80,10:a4:be:86:74:2a,10:a4:be:85:fb:54,10:a4:be:86:b2:5f,10:a4:be:86:c2:12,10:a4:be:85:ec:73,10:a4:be:86:74:36,10:a4:be:86:b2:64,10:a4:be:85:fb:49,10:a4:be:86:c2:21,10:a4:be:86:64:2d,10:a4:be:85:ec:7e,10:a4:be:86:3a:4b,10:a4:be:86:74:32,10:a4:be:86:3a:71,10:a4:be:86:3d:28,10:a4:be:05:0d:69,10:a4:be:86:2a:da,10:a4:be:85:fb:9d,10:a4:be:86:3c:f7,10:a4:be:86:3a:5a,10:a4:be:86:64:06,10:a4:be:86:2a:f6,10:a4:be:86:73:ec,10:a4:be:85:de:f2,10:a4:be:86:74:4b,10:a4:be:86:3a:4d,10:a4:be:86:c2:17,10:a4:be:85:fb:a2,10:a4:be:86:c2:31,10:a4:be:86:45:23,10:a4:be:86:28:84,10:a4:be:86:74:44,10:a4:be:86:44:c0,10:a4:be:86:28:95,10:a4:be:86:3c:ea,10:a4:be:05:24:07,10:a4:be:05:24:27,10:a4:be:86:3d:2b,10:a4:be:85:fb:95,10:a4:be:86:73:e4,10:a4:be:86:44:e1,10:a4:be:86:73:fc,10:a4:be:86:28:93,10:a4:be:85:fb:77,10:a4:be:86:3d:0d,10:a4:be:86:73:d6,10:a4:be:86:c2:44,10:a4:be:86:44:fc,10:a4:be:86:64:32,10:a4:be:86:64:5b,10:a4:be:86:45:12,10:a4:be:85:ec:71,10:a4:be:85:fb:32,10:a4:be:05:0d:23,10:a4:be:85:fb:39,10:a4:be:86:45:0f,10:a4:be:86:c2:43,10:a4:be:86:74:13,10:a4:be:86:b2:60,10:a4:be:05:0d:88,10:a4:be:85:fb:57,10:a4:be:85:fb:56,10:a4:be:86:3c:f6,10:a4:be:86:74:0c,10:a4:be:86:c2:3f,10:a4:be:85:fb:78,10:a4:be:86:2a:ea,10:a4:be:86:64:29,10:a4:be:86:b2:8f,28:f3:66:79:4c:d9,10:a4:be:86:64:20,08:ea:40:de:e2:e6,10:a4:be:86:28:85,10:a4:be:86:3d:1e,10:a4:be:86:44:d6,10:a4:be:86:73:ca,10:a4:be:86:b2:77,10:a4:be:86:74:5d,10:a4:be:85:fb:5f,10:a4:be:86:3c:ef,10:a4:be:85:fb:73,10:a4:be:86:64:42,10:a4:be:86:64:68,10:a4:be:86:44:dc,10:a4:be:86:c2:1d,10:a4:be:86:64:1a,10:a4:be:86:2a:e6,10:a4:be:86:64:08,10:a4:be:86:45:00,10:a4:be:86:44:97,10:a4:be:86:73:f5,10:a4:be:86:c2:1a,10:a4:be:86:b2:85,10:a4:be:86:64:14,10:a4:be:85:fb:58,10:a4:be:86:3d:0b,10:a4:be:86:64:0b,10:a4:be:86:63:f6,10:a4:be:86:28:7e,10:a4:be:86:c2:48,10:a4:be:86:45:16,10:a4:be:86:3d:26,10:a4:be:86:44:b6,10:a4:be:86:3c:ed,10:a4:be:86:73:db,10:a4:be:86:28:79,10:a4:be:86:b2:8c,10:a4:be:85:fb:81,ec:3d:fd:e7:03:a4,10:a4:be:85:fb:83,10:a4:be:86:3d:2a,10:a4:be:86:74:37,10:a4:be:86:64:0d,10:a4:be:85:fb:45,10:a4:be:86:b2:95,10:a4:be:86:2a:f2,10:a4:be:85:fb:76,10:a4:be:86:45:2f,10:a4:be:86:2a:d9,10:a4:be:86:2a:e3,10:a4:be:86:28:87,10:a4:be:86:2a:cd,10:a4:be:85:de:e4,10:a4:be:85:de:df,10:a4:be:86:c2:19,ec:3d:fd:e7:35:68,10:a4:be:86:b2:68,10:a4:be:86:74:0d,10:a4:be:86:45:0a,10:a4:be:86:64:35,10:a4:be:85:ec:8e,10:a4:be:86:44:af,10:a4:be:86:2a:dd,10:a4:be:86:64:23,10:a4:be:86:2a:c6,10:a4:be:86:c2:0b,10:a4:be:85:fb:4f,10:a4:be:86:c2:4a,10:a4:be:86:45:17,10:a4:be:86:3d:04,10:a4:be:86:73:e8,10:a4:be:85:de:e3,10:a4:be:86:64:39,10:a4:be:85:de:dd,10:a4:be:86:64:7d,10:a4:be:85:ec:84,10:a4:be:85:fb:a1,10:a4:be:85:fb:6e,10:a4:be:86:64:01,28:f3:66:79:4c:ec,10:a4:be:86:3c:f2,10:a4:be:86:b2:66,10:a4:be:86:74:53,10:a4:be:85:fb:2c,10:a4:be:86:44:ca,10:a4:be:86:74:5c,10:a4:be:85:fb:6b,10:a4:be:85:ec:6f,10:a4:be:86:63:fd,10:a4:be:85:fb:6f,10:a4:be:86:c2:11,10:a4:be:86:74:24,10:a4:be:86:2a:ed,10:a4:be:86:44:9f,10:a4:be:86:3a:64,10:a4:be:86:73:ee,10:a4:be:86:74:2e,10:a4:be:86:63:ef,ec:3d:fd:e6:ed:72,10:a4:be:86:44:d3,10:a4:be:86:44:bd,10:a4:be:86:74:17,10:a4:be:85:de:e8,".replace(":", "").trim().toLowerCase();

    public static boolean checkUploadSSPFlag(String mac)
    {
        if (mac != null)
        {
            // Normalizing the same way as mMacs lets "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" match
            // the same entry.
            mac = mac.replace(":", "").trim().toLowerCase();
        }

        // Matched against whole comma-separated entries, so an empty or partial address is not
        // listed.
        return mac != null && ("," + mMacs).contains("," + mac + ",");
    }

    /**
     * Needs at least one full 4-character group, so the empty string fails. Padding is accepted
     * only at the end, and any whitespace or line break makes the match fail.
     */
    public static boolean isBase64(String str)
    {
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }

    /**
     * The input is trimmed and encoded with the platform default charset. DEFAULT flags wrap
     * lines, and the outer trim removes only the trailing newline.
     */
    public static String encodeBase64(String ssid)
    {
        return Base64.encodeToString(ssid.trim().getBytes(), Base64.DEFAULT).trim();
    }

    /**
     * The decoded bytes are turned into text with the platform default charset, the reverse of
     * encodeBase64.
     */
    public static String decodeBase64(String ssid)
    {
        return new String(Base64.decode(ssid, Base64.DEFAULT));
    }


    /**
     * Every byte is followed by a colon, including the last, so {0x0A, (byte)0xFF} gives "0A:FF:"
     * and an empty array gives "".
     */
    public static String byte2HexStr(byte[] b)
    {
        String hs="";
        String stmp="";
        for (int n=0;n<b.length;n++)
        {
            // Masking with 0xFF turns a negative byte into 0–255, so -1 prints as "ff" rather than
            // "ffffffff".
            stmp=Integer.toHexString(b[n]&0xFF);
            if (stmp.length()==1) {hs=hs+"0"+stmp;}
            else {hs=hs+stmp;}
            hs=hs+":";
        }
        return hs.toUpperCase();
    }
    /**
     * Single-byte form without a separator: (byte)5 gives "05".
     */
    public static String byte2HexStr(byte b)
    {
        String stmp;
        stmp=Integer.toHexString(b&0xFF);
        if (stmp.length()==1) {stmp="0"+stmp;}
        return stmp.toUpperCase();
    }

    /**
     * Counts exact char matches; a null string throws when toCharArray is called.
     */
    public static int countChar(String str, char ch)
    {
        char[] chs=str.toCharArray();
        int count=0;
        for (int i = 0; i <chs.length; i++)
        {
            if (chs[i]==ch) count++;
        }
        return count;
    }

    // Log-distance path loss estimate: reference RSSI 56 at 1 m, path loss exponent 3.5
    public static float getDis(int rssi)
    {
        int A=56;
        float n=3.5f;
        int iRssi=Math.abs(rssi);
        // The int difference is divided by a float, so the exponent keeps its fraction. For rssi
        // -77: iRssi 77, power (77-56)/35 = 0.6, result about 3.98. At -56 the result is 1, and
        // weaker signals give larger values. Because of Math.abs, a positive rssi gives the same
        // result as its negative.
        float power=(iRssi-A)/(10*n);
        return (float) Math.pow(10, power);
    }

    // Midnight of the day containing the given time
    public static Date getLingDian(long time)
    {
        // Calendar.getInstance uses the default time zone and locale, so the result is local
        // midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Same truncation as getLingDian, applied to the current time.
     */
    public static Date getToday()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Same colon insertion as addColon, but any length other than 12 gives null instead of the
     * input.
     */
    public static String macTransfer(String mac)
    {
        if (mac == null) return null;
        if (mac.length() != 12) return null;
        StringBuffer transfer = new StringBuffer(mac);
        for (int index = 2; index < transfer.length(); index += 3)
        {
            transfer.insert(index, ':');
        }

        return transfer.toString();
    }

    // Reads the hardware address of the wlan0 interface
    private static String getMacAddress()
    {
        String address = null;
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface netWork = interfaces.nextElement();
                // Only the interface named wlan0 is used. The loop does not break, so it still
                // walks the remaining interfaces.
                if (netWork != null && netWork.getName().equals("wlan0"))
                {
                    byte[] hardwareAddress = netWork.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length > 0)
                    {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : hardwareAddress)
                        {
                            // With a Byte argument, %02X prints two unsigned uppercase digits, so
                            // -1 becomes "FF". The trailing colon is removed below.
                            builder.append(String.format("%02X:", b));
                        }
                        if (builder.length() > 0)
                        {
                            builder.deleteCharAt(builder.length() - 1);
                            address = builder.toString();
                        }
                    }
                }
            }
            // Returns null when wlan0 is absent or has no hardware address. Any exception,
            // including a null enumeration, is swallowed and whatever was set so far is returned.
            return address;
        } catch (Exception e)
        {
        }
        return address;
    }

    /**
     * Maps both null and "" from the lookup to the fixed 12-zero string, which has no colons,
     * unlike a looked-up address.
     */
    public static String getLocalMac(Context context)
    {
        String mac = getLocalMacAddressFromWifiInfo(context);
        if (mac == null || mac.isEmpty())
        {
            mac = "000000000000";
        }
        return mac;
    }

    public static int getSystemVersion()
    {
        // Starts from the API 22 constant and keeps it only if reading SDK_INT throws.
        int ver = Build.VERSION_CODES.LOLLIPOP_MR1;
        try
        {
            ver = Build.VERSION.SDK_INT;
        } catch (Exception e)
        {
        }
        return ver;
    }

    public static String getLocalMacAddressFromWifiInfo(Context context)
    {
        int systemVersion = getSystemVersion();
        // On API 23 and above the interface read is tried first. Its result is used only if it
        // contains a colon; otherwise WifiManager is queried.
        if (systemVersion >= Build.VERSION_CODES.M)
        {
            String mac = getMacAddress();
            if (mac != null && mac.contains(":"))
            {
                return mac.toLowerCase(Locale.CHINA);
            }
        }
        // Fallback path: returns the connection info address lowercased, or "" when it is null.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info.getMacAddress() != null)
        {
            return info.getMacAddress().toLowerCase(Locale.CHINA);
        }
        return "";
    }

    public static String execCmd(String cmd)
    {
        String returnString = "";
        try
        {
            // Runtime.exec(String) splits the command on whitespace and runs it directly without a
            // shell, so pipes and quotes are passed as literal arguments.
            Process pro = Runtime.getRuntime().exec(cmd);
            BufferedReader input = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            // The process input is opened and flushed without writing anything. Only standard
            // output is read below, and standard error is left unread.
            PrintWriter output = new PrintWriter(new OutputStreamWriter(pro.getOutputStream()));
            output.flush();
            String line;
            // Blocks until the process closes its output. Each line gets "\n" appended, so output
            // ending without a newline still ends with one.
            while ((line = input.readLine()) != null)
            {
                returnString = returnString + line + "\n";
            }
            input.close();
            output.close();
            pro.destroy();
            return returnString;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnString;
    }

    public static String getTextMd5(String password)
    {
        // Null or empty input gives "" without hashing.
        if (TextUtils.isEmpty(password)) return "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // The input is trimmed first, so " abc" and "abc" hash the same. The bytes use the
            // platform default charset.
            byte[] result = digest.digest(password.trim().getBytes());
            StringBuffer buffer = new StringBuffer();
            for (byte b : result)
            {
                // Each byte is printed as two lowercase hex digits, with a leading zero added when
                // needed, so the result is always 32 characters.
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1)
                {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    // Returns the Unix timestamp in seconds, or 0 when parsing fails
    public static long date2TimeStamp(String date_str, String format)
    {
        try
        {
            // Parsing uses the default locale and time zone. A pattern that does not match, or a
            // null argument, ends in the catch and gives 0.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Integer division drops the milliseconds, so the result is whole seconds since the
            // epoch.
            return sdf.parse(date_str).getTime() / 1000L;
        } catch (Exception e)
        {
            e.printStackTrace();
            return 0L;
        }
    }

    // Zips the string into a single entry and returns it Base64 encoded
    public static String compressForZip(String unZipStr)
    {
        // Null or empty input gives null rather than an empty archive.
        if (TextUtils.isEmpty(unZipStr)) return null;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(baos);
            // The archive holds one entry named "0"; decompressForZip reads only the first entry,
            // whatever its name.
            zip.putNextEntry(new ZipEntry("0"));
            zip.write(unZipStr.getBytes());
            zip.closeEntry();
            zip.close();
            byte[] encode = baos.toByteArray();
            baos.flush();
            baos.close();
            // DEFAULT flags wrap the output into lines, and trim removes only the final newline.
            return Base64.encodeToString(encode, Base64.DEFAULT).trim();
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chunk size for reading in decompressForZip. It is package-visible and not final.
     */
    static int BUFFERSIZE = 512;

    public static String decompressForZip(String zipStr)
    {
        if (TextUtils.isEmpty(zipStr)) return null;
        // Decoding happens before the try, so malformed Base64 throws IllegalArgumentException to
        // the caller instead of returning null.
        byte[] t = Base64.decode(zipStr, Base64.DEFAULT);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(t);
            ZipInputStream zip = new ZipInputStream(in);
            // Positions the stream at the first entry; any later entries are ignored.
            zip.getNextEntry();
            byte[] buffer = new byte[BUFFERSIZE];
            int n;
            // With a 512-byte buffer, read returns a positive count or -1 at the entry's end, so
            // the loop stops at end of data.
            while ((n = zip.read(buffer, 0, buffer.length)) > 0)
            {
                out.write(buffer, 0, n);
            }
            zip.close();
            in.close();
            out.close();
            // Closing a ByteArrayOutputStream has no effect, so toString still works after close.
            // The bytes are decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // Strips "//" and splits the server info on ':'; null when there is no ':'
    public static String[] checkServerInfo(String serverInfo)
    {
        String[] infos = null;
        if (serverInfo != null && serverInfo.length() > 0 && serverInfo.contains(":"))
        {
            serverInfo = serverInfo.replace("//", "");
            // split drops trailing empty strings, so "host:" gives ["host"].
            infos = serverInfo.split(":");
        }
        return infos;
    }

    /**
     * True only for values in the int range: "+5" and "-3" pass, but "2147483648", "1.5" and "" do
     * not.
     */
    public static boolean isNumber(String str)
    {
        if (str == null) return false;
        try
        {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e)
        {
            return false;
        }
    }

}
