/*
 * Checks the helper rules the library relies on: DES hex encryption against an independent JCE
 * decryption, MD5 hex of bytes and files, the split between the user and setting preference files,
 * date reformatting, age and star-sign rules, and string, URL and Base64 helpers. Each test calls
 * the helpers directly and compares against fixed expected values.
 */
package com.belnera.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnera.component.conmon.SPUtil;
import com.belnera.component.encryptutils.DESUtils;
import com.belnera.component.encryptutils.MD5Util;
import com.belnera.component.fileutils.SPUtils;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.Base64;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.utils.UrlParse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The encodings, preferences and text/date rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RulesTest {

    /**
     * DES needs an 8-byte key; these eight ASCII characters give exactly eight UTF-8 bytes.
     */
    private static final byte[] KEY = "YOUR_KEY".getBytes(StandardCharsets.UTF_8);

    @Test
    public void desHexMatchesKnownValueAndDecryptsBack() throws Exception {
        // DES/ECB/PKCS5Padding of "123456" under "YOUR_KEY", as computed by openssl des-ecb
        assertEquals("236DEF2045849C3A", DESUtils.encryptDES2HexString("123456".getBytes(), KEY));
        // Both hex entry points must produce the same ciphertext for the same input.
        assertEquals(DESUtils.encryptDES2HexString("123456".getBytes(), KEY),
                DESUtils.encryptDES4HexString("123456".getBytes(), KEY));

        // A UTF-8 text with a non-ASCII letter spanning several 8-byte blocks exercises padding
        // across blocks.
        String hex = DESUtils.encryptDES2HexString("p@ss wörd-13800138000".getBytes(StandardCharsets.UTF_8), KEY);
        byte[] cipherText = new byte[hex.length() / 2];
        for (int i = 0; i < cipherText.length; i++) {
            // Two hex digits per byte, for example "DE" is 222, which the cast turns into the byte
            // -34.
            cipherText[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        // Decrypting with the standard JCE cipher proves the helper uses plain
        // DES/ECB/PKCS5Padding with the raw key.
        assertEquals("p@ss wörd-13800138000", new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8));
    }

    @Test
    public void md5OfBytesAndFileAreLowerHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMessageDigest("abc".getBytes()));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5(file));
        // A file that does not exist gives null rather than an exception.
        assertNull(MD5Util.getMD5(new File(file.getPath() + ".missing")));
    }

    @Test
    public void spUtilsWrapsTheSettingPrefsOfSpUtil() {
        BaseApplication app = BaseApplication.getInstance();
        SPUtil.setString(app, SPUtil.UserXml.XML_NAME, "city", "Hangzhou");
        assertEquals("Hangzhou", SPUtil.getString(app, SPUtil.UserXml.XML_NAME, "city", ""));
        // The user file and the setting file are separate, so a key written to one is absent from
        // the other.
        assertEquals("", SPUtil.getString(app, SPUtil.SettingXml.XML_NAME, "city", ""));

        new SPUtils(false).putString("ac", "token-1");
        // SPUtils(false) reads and writes the same setting file that SPUtil addresses by
        // SettingXml.XML_NAME.
        assertEquals("token-1", SPUtil.getString(app, SPUtil.SettingXml.XML_NAME, "ac", ""));
        assertEquals("token-1", new SPUtils(false).getString("ac"));
        SPUtil.setInt(app, SPUtil.SettingXml.XML_NAME, "font_level", 3);
        assertEquals(3, new SPUtils(false).getInt("font_level", 1));
        // A key never written returns the supplied default.
        assertEquals(1, new SPUtils(false).getInt("unset", 1));
    }

    @Test
    public void dateHelpersReformatAndCountYears() {
        assertEquals("1995-04-12", DateUtils.formatByStr2Str("1995-04-12 08:30:00", DateUtils.DATE_FORMAT_1, DateUtils.DATE_FORMAT_3));
        assertEquals("", DateUtils.formatByStr2Str("", DateUtils.DATE_FORMAT_1, DateUtils.DATE_FORMAT_3));
        // An empty or unparseable input gives an empty string instead of throwing.
        assertEquals("", DateUtils.formatByStr2Str("not a date", DateUtils.DATE_FORMAT_1, DateUtils.DATE_FORMAT_3));

        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        // Thirty years back plus one day puts the thirtieth birthday tomorrow, so the age is still
        // 29.
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        String bir = DateUtils.dateToString(birthday.getTime(), DateUtils.DATE_FORMAT_1);
        assertEquals(29, DateUtils.getAge(bir));
        // The two dates sit on either side of the sign boundary between 19 and 20 January.
        assertEquals("水瓶座", DateUtils.getConstellations("2000-01-20"));
        assertEquals("摩羯座", DateUtils.getConstellations("2000-01-19"));
    }

    @Test
    public void stringRulesForLabelsMoneyPhonesAndUrls() {
        // The split is on commas only, so the space inside "Film fan" is kept.
        assertArrayEquals(new String[]{"Film fan", "Music"}, StringUtils.stringToStringArray("Film fan,Music"));
        assertNull(StringUtils.stringToStringArray(""));
        assertEquals("12.50", StringUtils.formatMoneyByDecimalFormat(12.5));
        // Always two decimals; 0.001 rounds down to 0.00.
        assertEquals("0.00", StringUtils.formatMoneyByDecimalFormat(0.001));
        // An 11-digit number keeps its first three and last four digits, and the middle four
        // become asterisks.
        assertEquals("138****5678", StringUtils.formatString2Secret("13812345678"));
        assertEquals("", StringUtils.formatString2Secret(null));
        assertEquals("", StringUtils.getNoEmptyStr(null));
        assertTrue(StringUtils.isChineseChar("橘"));
        assertFalse(StringUtils.isChineseChar("a"));

        Map<String, String> params = UrlParse.getUrlParams("https://www.scancode.example/profile?id=77&from=qr");
        assertEquals("77", params.get("id"));
        assertEquals("qr", params.get("from"));
        // A URL without a query string gives an empty map, not null.
        assertTrue(UrlParse.getUrlParams("https://www.scancode.example/profile").isEmpty());

        assertEquals("<p>橘子</p>", new String(Base64.decodeBase64("PHA+5qmY5a2QPC9wPg=="), StandardCharsets.UTF_8));
    }
}
