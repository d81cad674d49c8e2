/*
 * Wraps a WebboxConfiguration together with a format version, a required engine version and a
 * checksum serial, and saves or loads the whole wrapper as java.beans XML. save stamps the current
 * versions, then encodes repeatedly until the written bytes hash to the serial they contain. load
 * hashes the raw file and checks that the file states that hash, then decodes, compares again,
 * rejects files needing a newer engine and migrates older formats. The serial is an MD5 over the
 * XML, with the root element lines and the serial property removed and SECRET_WORD appended.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRecoverableError;
import de.telverel.sma.wwiz.WwizRuntimeError;

import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class WebboxConfigurationFile {
    /**
     * File-name prefix for WEBBOX_10 devices, for which getDefaultFileName takes no name from the
     * configuration.
     */
    private static String WEBBOX_10_DEFAULT_FILENAME_PREFIX = "Webbox";

    /**
     * System property read first by getDefaultDirectoryPath; when it is unset, user.home is used
     * instead.
     */
    private static final String SP_WINDOWS_DIR_PERSONAL = "wwiz.userhome";
    public static final String SUB_DIRECTORY = "SMA" + File.separator + "Sunny WebBox Assistant";

    /**
     * save writes both values. load refuses a file whose required engine version exceeds
     * ENGINE_VERSION and migrates one whose format version is below FORMAT_VERSION.
     */
    public static final int FORMAT_VERSION = 2;
    public static final int ENGINE_VERSION = 1;

    /**
     * Appended to the filtered XML before hashing, so the serial depends on this constant as well
     * as on the file's content.
     */
    private static final String SECRET_WORD = "<!-- we$\u00A7Wnv54wc22773/eqwcq;MqncCQJHGWJM1DFFCBKMVN -->";

    private static Logger logger = Logger.getLogger(WebboxConfigurationFile.class);

    /**
     * Holds the clone made by setWebboxConfiguration, which XMLDecoder also calls when it rebuilds
     * the object, so Transient values are not in it.
     */
    private WebboxConfiguration webboxConfiguration;
    private int formatVersion;
    private int requiredEngineVersion;

    private String serial;

    /**
     * Encodes in memory with the same encoder settings that save uses, so the hash covers the same
     * XML layout that goes into the file.
     */
    private static String createSerial(WebboxConfigurationFile wcf) throws NoSuchAlgorithmException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLEncoder xmlEncoder = new XMLEncoder(baos);
        doEncoderSettings(xmlEncoder);
        xmlEncoder.writeObject(wcf);
        xmlEncoder.close();

        return createSerial(baos.toByteArray());
    }

    /**
     * Whole-line patterns: the opening and closing root java element lines, and the line that
     * opens the serial property.
     */
    private static final Pattern createSerialJavaStart = Pattern.compile("\\<java.*");
    private static final Pattern createSerialJavaEnd = Pattern.compile("\\</java.*");
    private static final Pattern createSerialSerial = Pattern.compile(".*property=\\\"serial\\\".*");

    /**
     * Because save and load both feed their bytes through here and the serial's own lines are
     * removed, an untouched saved file re-hashes to exactly the serial it contains.
     */
    private static String createSerial(byte[] data) throws NoSuchAlgorithmException, IOException {
        final Charset charsetUtf8;
        try {
            charsetUtf8 = Charset.forName("UTF-8");
        } catch (UnsupportedCharsetException e) {
            throw new InternalError("'UTF-8' must be supoported by the JVM.");
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), charsetUtf8));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String line;
        while ((line = br.readLine()) != null) {
            // Each root element line is replaced by a bare newline rather than dropped, so its
            // attributes stay out of the hash while the line count is kept.
            if (createSerialJavaStart.matcher(line).matches() ||
                createSerialJavaEnd.matcher(line).matches()) {
                // we do not want this line, but we add a newline to the
                // outputStream in its place
                outputStream.write("\n".getBytes(charsetUtf8));
            } else if (createSerialSerial.matcher(line).matches()) {
                // skip the serial property and the two lines following it
                br.readLine();
                // In XMLEncoder's layout, the two skipped lines hold the serial's string element
                // and its closing void tag, so nothing of the serial reaches the hash.
                br.readLine();
            } else {
                // readLine strips terminators and each kept line gets a single newline back, so
                // CRLF and LF files hash alike.
                line += "\n";
                byte[] bLine = line.getBytes(charsetUtf8);
                outputStream.write(bLine, 0, bLine.length);
            }
        }

        byte[] sb = SECRET_WORD.getBytes(charsetUtf8);
        outputStream.write(sb);

        MessageDigest mdEnc = MessageDigest.getInstance("MD5");
        byte[] byteArray = outputStream.toByteArray();
        if (logger.isTraceEnabled()) {
            logger.trace("Length of byte-Array: " + byteArray.length);
        }
        mdEnc.update(byteArray);

        // Signum 1 keeps the number positive. Leading zero digits are dropped, so a digest
        // starting with byte 0x0a gives a serial that starts with a and has 31 hex digits.
        return new BigInteger(1, mdEnc.digest()).toString(16);
    }

    /**
     * Setting several special the persistent delegates
     *
     * @param xmlEncoder The XMLEncoder
     */
    private static void doEncoderSettings(XMLEncoder xmlEncoder) {
        xmlEncoder.setPersistenceDelegate(Inet4Address.class, new PersistenceDelegate() {
            @Override
            protected Expression instantiate(Object oldInstance, Encoder out) {
                return new Expression(oldInstance, Inet4Address.class, "getByName",
                                      new Object[]{((Inet4Address) oldInstance).getHostAddress()});
            }
        });

        // XMLEncoder's default listener reports problems and continues; rethrowing makes save and
        // createSerial fail instead of producing XML that lacks a property.
        xmlEncoder.setExceptionListener(new ExceptionListener() {
            @Override
            public void exceptionThrown(Exception exception) {
                throw new RuntimeException(exception);
            }
        });
    }

    /**
     * persists the WebboxConfiguration - object
     * 
     * @param path the absolute path to write the data to
     */
    public void save(String path) {
        // The versions are stamped before hashing because they are part of the hashed XML.
        setFormatVersion(FORMAT_VERSION);
        setRequiredEngineVersion(ENGINE_VERSION);
        setSerial(null);

        try {
            byte[] data;
            // XMLEncoder's output can change from one run to the next (JDK reflection boxes values
            // anew until it inflates), so encode until the bytes written carry their own checksum
            do {
                // The serial is computed from XML that leaves it out and then stored in this
                // object, so the next encoding contains it; the loop condition re-hashes exactly
                // those bytes.
                setSerial(createSerial(this));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                XMLEncoder fileEncoder = new XMLEncoder(baos);
                doEncoderSettings(fileEncoder);
                fileEncoder.writeObject(this);
                fileEncoder.close();
                data = baos.toByteArray();
            } while (!createSerial(data).equals(getSerial()));
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so its absence is reported as an unrecoverable
            // runtime error.
            throw new WwizRuntimeError("checksumCreation", e);
        } catch (IOException e) {
            throw new WwizRecoverableError(WebboxConfigurationFile.class, "save.io", e, path);
        }
    }

    /**
     * Returns the default directory, first creating it and any missing parents when it does not
     * exist.
     */
    public static File createDefaultSavePath() {
        File myDir;
        String path = getDefaultDirectoryPath();
        myDir = new File(path.toString());
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return myDir;
    }

    /**
     * Reads the file twice from one buffered stream: first into memory for hashing, then again
     * from the mark for XMLDecoder.
     */
    public static WebboxConfigurationFile load(String path) {
        try {
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(path)));
            try {

            //mark the Stream and set the mark on Stream(to 999999)
            input.mark(999999);

            // reset can only return to the mark while no more than 999999 bytes have been read
            // past it. A larger file makes reset throw an IOException, which is reported as
            // load.io.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            // Hashes the raw file the same way save did, so an untouched file yields exactly the
            // serial stored in it.
            String computedSerial = createSerial(byteArrayOutputStream.toByteArray());

            // the stored checksum is compared before decoding, which creates what the file names
            if (!Pattern.compile("property=\"serial\">\\s*<string>" + computedSerial + "</string>")
                    .matcher(byteArrayOutputStream.toString("UTF-8")).find()) {
                throw new WwizRecoverableError(WebboxConfigurationFile.class, "load.corrupt", null, path);
            }

            //we reset the Stream to the mark
            input.reset();

            XMLDecoder xmlDecoder = new XMLDecoder(input);
            // While rebuilding, XMLDecoder calls setWebboxConfiguration, so result holds a clone
            // without Transient values.
            WebboxConfigurationFile result = (WebboxConfigurationFile) xmlDecoder.readObject();

            String loadedSerial = result.getSerial();

            if (!computedSerial.equals(loadedSerial)) {
                throw new WwizRecoverableError(WebboxConfigurationFile.class, "load.corrupt", null, path);
            }

            // A file that needs a newer engine, for example required version 2 against engine 1,
            // is rejected even when its checksum matched.
            if (result.getRequiredEngineVersion() > ENGINE_VERSION) {
                throw new WwizRecoverableError(WebboxConfigurationFile.class, "load.engineVersion");
            }

            // clean up after ourselves
            xmlDecoder.close();

            // if this configuration is from a previous format version, we have to migrate
            if (result.formatVersion < FORMAT_VERSION) {
                /*
                 * Prior to Format Version 2, there was no FTP on/off setting.
                 * We have to decide whether to turn on FTP based on the log
                 * format setting.
                 */

                result.webboxConfiguration.setFtpOn(
                        (
                                (result.webboxConfiguration.getUseLogFormatCsv() != null)
                                        && (result.webboxConfiguration.getUseLogFormatCsv() > 0)
                        ) || (
                                            (result.webboxConfiguration.getUseLogFormatXml() != null)
                                                    && (result.webboxConfiguration.getUseLogFormatXml() > 0)
                                ));
            }

            // A migrated result keeps its old formatVersion until it is saved again, when save
            // stamps FORMAT_VERSION. Worked case: CSV 1 with XML null turns FTP on, and both 0 or
            // null leave it off.
            return result;
            } finally {
                input.close();
            }
        } catch (NoSuchAlgorithmException e) {
            throw new WwizRuntimeError("Creating WebboxConfiguration checksum", e);
        } catch (IOException e) {
            throw new WwizRecoverableError(WebboxConfigurationFile.class, "load.io", e);
        } catch (NoSuchElementException ex) {
            // readObject throws ArrayIndexOutOfBoundsException when the stream holds no object;
            // that and NoSuchElementException are reported as the same load.io error as I/O
            // failures.
            throw new WwizRecoverableError(WebboxConfigurationFile.class, "load.io", ex);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new WwizRecoverableError(WebboxConfigurationFile.class, "load.io", ex);
        }
    }

    /**
     * Builds prefix, space, serial number, dot and type extension: WEBBOX_10 uses the fixed prefix
     * Webbox and WEBBOX_20 the device name. For example, device name Box with serial 123 gives Box
     * 123 followed by the extension. A null device name is written as the text null.
     */
    public static String getDefaultFileName(WebboxConfiguration config, String serialNumber) {
        StringBuffer s = new StringBuffer();
        switch (config.getWebboxType()) {
            case WEBBOX_10:
                s.append(WEBBOX_10_DEFAULT_FILENAME_PREFIX);
                break;
            case WEBBOX_20:
                s.append(config.getDeviceName());
                break;
        }
        s.append(" ").append(serialNumber).append(".").append(config.getWebboxType().getFileExtension());

        return s.toString();
    }

    /**
     * For example, user.home /home/u on a slash-separated system yields /home/u/SMA/Sunny WebBox
     * Assistant.
     */
    public static String getDefaultDirectoryPath() {
        StringBuilder result = new StringBuilder();

        String eigeneDateien = System.getProperty(SP_WINDOWS_DIR_PERSONAL);
        if (eigeneDateien != null) {
            result.append(eigeneDateien);
        } else {
            result.append(System.getProperty("user.home"));
        }
        result.append(File.separator).append(SUB_DIRECTORY);

        if (logger.isDebugEnabled()) {
            logger.debug("default configuration directory: " + result.toString());
        }

        return result.toString();
    }

    public WebboxConfiguration getWebboxConfiguration() {
        return webboxConfiguration;
    }

    /**
     * Stores a clone, so the caller's later changes don't reach this file and Transient values are
     * dropped; a null argument throws NullPointerException.
     */
    public void setWebboxConfiguration(WebboxConfiguration webboxConfiguration) {
        this.webboxConfiguration = webboxConfiguration.clone();
    }

    public int getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(int formatVersion) {
        this.formatVersion = formatVersion;
    }

    public int getRequiredEngineVersion() {
        return requiredEngineVersion;
    }

    public void setRequiredEngineVersion(int requiredEngineVersion) {
        this.requiredEngineVersion = requiredEngineVersion;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

}
