/*
 * Holds the settings and per-run state of a component and exposes them as named string properties.
 * Certificate settings go to the header's fields object, while options such as serialization type,
 * key encoding and stream closing live in plain fields. handleProperty dispatches by name,
 * returning the value as text for a get and an empty string after a set, and passes unmatched
 * names to the base class. resetState clears caches, digest, header, pending items and progress
 * flags; the constructor calls it before applying defaults, and reset calls it again.
 */
package ObneDor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SignatureSettings extends EmptyBytes {
    private HeaderBuilder header = new HeaderBuilder();
    private CacheStore certCache = new CacheStore();
    private CacheStore keyCache = new CacheStore();
    private CacheStore tokenCache = new CacheStore();
    private CacheStore nonceCache = new CacheStore();
    private CacheStore allowedAlgorithms = new CacheStore();
    private DigestStore digest = new DigestStore();
    private boolean initialized;
    /**
     * Mirrors the last value given to setPosition; resetState sets it back to 0.
     */
    private int sequence;
    private Chunk pendingChunk = null;
    private Vector pendingItems = new Vector<>();
    private boolean headerParsed = false;
    private boolean finished = false;
    private InputStream input = null;
    private OutputStream output = null;
    /**
     * Set only when the constructor's listener is an ErrorReporter; otherwise reportError drops
     * errors.
     */
    protected ErrorReporter errorListener = null;
    private boolean closeInputAfterProcess;
    private boolean closeOutputAfterProcess;
    private int keyEncoding;
    private int serializationType;
    private boolean strictValidation;
    private boolean validateCertChain;
    /**
     * 16 after construction; changed only through the SSLSecurityFlags property.
     */
    private int sslSecurityFlags;

    public SignatureSettings(Object errorListener, Object base) {
        super(base);
        // Any other object passed as listener is ignored without error.
        if (errorListener instanceof ErrorReporter) {
            this.errorListener = (ErrorReporter)errorListener;
        } // if
        
        resetState();
        this.serializationType = 0;
        this.keyEncoding = 0;
        this.sslSecurityFlags = 16;
        this.closeInputAfterProcess = true;
        this.closeOutputAfterProcess = true;
        this.strictValidation = false;
        this.validateCertChain = true;
        // resetState leaves allowedAlgorithms alone, so it is emptied only here and its contents
        // survive later reset calls.
        allowedAlgorithms.clear();
    } // SignatureSettings

    public void setCertName(String name) {
        header.fields.setCertName(name);
    } // setCertName

    public void setPosition(int position) {
        this.sequence = position;
        // Keeps this object's sequence and the header's position the same.
        header.fields.setPosition(position);
    } // setPosition

    public void setCertificateFormat(int format) {
        header.fields.setCertificateFormat(format);
    } // setCertificateFormat

    public int getCertificateFormat() {
        return header.fields.getCertificateFormat();
    } // getCertificateFormat

    public void setIssuerCerts(String issuerCerts) {
        header.fields.setIssuerCerts(issuerCerts);
    } // setIssuerCerts

    public String getIssuerCerts() {
        return header.fields.getIssuerCerts();
    } // getIssuerCerts

    public void updateDigest(byte[] data) {
        this.digest.update(data);
    } // updateDigest

    public int getSslSecurityFlags() {
        return sslSecurityFlags;
    } // getSslSecurityFlags

    public boolean isValidateCertChain() {
        return this.validateCertChain;
    } // isValidateCertChain

    public void setValidateCertChain(boolean value) {
        this.validateCertChain = value;
    } // setValidateCertChain

    public void addRootCertificate(String cert) {
        header.fields.addRootCertificate(cert);
    } // addRootCertificate

    public void reset() {
        resetState();
    } // reset

    @Override
    protected String handleProperty(PropertyAccessor props) throws PemException {
        // Each branch serves both get and set for its name; the first five return directly after a
        // set.
        if (props.matches("SerializationType")) {
            if (props.isGet()) return "" + this.serializationType;
            this.serializationType = props.getInt();
            return "";
        }
        else if (props.matches("StrictValidation")) {
            if (props.isGet()) return "" + this.strictValidation;
            this.strictValidation = props.getBoolean();
            return "";
        }
        else if (props.matches("AllowedSigningAlgorithms")) {
            if (props.isGet()) return allowedAlgorithms.getText();
            allowedAlgorithms.setText(props.getString());
            return "";
        }
        else if (props.matches("ValidateCertChain")) {
            if (props.isGet()) return "" + this.isValidateCertChain();
            this.setValidateCertChain(props.getBoolean());
            return "";
        }
        else if (props.matches("RawHeader") && props.isGet()) {
            return "" + header.fields.toString();
        }
        else if (props.matches("CloseInputStreamAfterProcess")) {
            if (props.isGet()) return "" + this.closeInputAfterProcess;
            // From here on, set branches leave the chain and reach the shared empty-string return
            // at the end.
            this.closeInputAfterProcess = props.getBoolean();
        }
        else if (props.matches("CloseOutputStreamAfterProcess")) {
            if (props.isGet()) return "" + this.closeOutputAfterProcess;
            this.closeOutputAfterProcess = props.getBoolean();
        }
        else if (props.matches("KeyEncoding")) {
            if (props.isGet()) return "" + this.keyEncoding;
            this.keyEncoding = props.getInt();
        }
        else if (props.matches("SSLSecurityFlags")) {
            if (props.isGet()) return "" + this.getSslSecurityFlags();
            this.sslSecurityFlags = props.getInt();
        }
        else if (!props.isGet() && props.matches("AddRootCertificate")) {
            // Write-only: a get of AddRootCertificate skips this branch and continues down the
            // chain.
            this.addRootCertificate(props.getString());
        }
        else if (props.matches("IssuerCerts")) {
            if (props.isGet()) return this.getIssuerCerts();
            this.setIssuerCerts(props.getString());
        }
        else if (props.matches("IncludeCertificateFormat")) {
            if (props.isGet()) return "" + this.getCertificateFormat();
            this.setCertificateFormat(props.getInt());
        }
        else return super.handleProperty(props);
        return "";
    } // handleProperty

    // private methods
    private void resetState() throws PemException {
        // Only run state is cleared; option fields and allowedAlgorithms keep their values.
        this.certCache.clear();
        this.keyCache.clear();
        tokenCache.clear();
        nonceCache.clear();
        header.reset();
        digest.reset();
        pendingItems.clear();
        sequence = 0;
        initialized = false;
        headerParsed = false;
        finished = false;
        pendingChunk = null;
    } // resetState

    @Override
    public void reportError(int code, String message) {
        // Without a listener the error is silently discarded.
        if (null != errorListener) {
            errorListener.reportError(code, message);
        }
    }

} // SignatureSettings
