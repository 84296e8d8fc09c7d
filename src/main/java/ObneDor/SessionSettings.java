/*
 * Holds session settings: an offset, length and buffer limits, a mode, a secure flag and whether
 * an empty password is accepted. It also holds request, response and temporary byte buffers. The
 * constructor sets the defaults and then calls reset. resolveProperty handles AllowEmptyPassword
 * itself and passes any other property to the parent.
 */
package ObneDor;

public class SessionSettings extends EmptyBytes {
	private ByteBuilder requestBuffer = new ByteBuilder();
	private ByteBuilder responseBuffer = new ByteBuilder();
	private ByteBuilder tempBuffer = new ByteBuilder();
	private int startOffset;
	private int maxLength;
	private int bufferSize;
	private int mode;
	private boolean secure;
	protected SessionOwner owner = null;
	private boolean emptyPasswordAllowed;

	public SessionSettings(Object pOwner, Object pProperties) {
		super(pProperties);
		// Any other kind of owner leaves owner null.
		if (pOwner instanceof SessionOwner) {
			this.owner = (SessionOwner) pOwner;
		}
		startOffset = 0;
		maxLength = 10000;
		bufferSize = 1024;
		mode = 1;
		emptyPasswordAllowed = false;
		// reset runs after the defaults are set. An overriding version in a subclass runs before
		// that subclass's own field initializers.
		reset();
	}

	public void setStartOffset(int pOffset) {
		startOffset = pOffset;
	}

	public void setMode(int pMode) {
		mode = pMode;
	}

	public void setMaxLength(int pLength) {
		maxLength = pLength;
	}

	public void setBufferSize(int pSize) {
		bufferSize = pSize;
	}

	public void appendRequest(byte[] pBytes) {
		requestBuffer.append(pBytes);
	}

	public void appendResponse(byte[] pBytes) {
		responseBuffer.append(pBytes);
	}

	public void setSecure(boolean pFlag) {
		secure = pFlag;
	}

	/**
	 * Returns true if empty password acceptable or not
	 */
	public boolean isEmptyPasswordAllowed() {
		return emptyPasswordAllowed;
	}

	/**
	 * sets if empty password (or not present) should be accepted as password
	 */
	public void setEmptyPasswordAllowed(boolean emptyPasswordIsOk) {
		this.emptyPasswordAllowed = emptyPasswordIsOk;
	}

	@Override
	protected String resolveProperty(PropertyRequest pRequest) throws PemException {
		String wValue = null;
		// A get returns "true" or "false". A set stores the boolean and returns an empty string.
		if (pRequest.nameEquals("AllowEmptyPassword")){
			if (pRequest.isGet()) {
				wValue = "" + isEmptyPasswordAllowed();
			}
			else {
				setEmptyPasswordAllowed(pRequest.getBoolean());
				return "";
			}
		}
		else {
			wValue = super.resolveProperty(pRequest);
		}
		return wValue;
	}

	/**
	 * Clears the three buffers and the secure flag. The numeric settings and emptyPasswordAllowed
	 * keep their values.
	 */
	protected void reset() throws PemException {
		requestBuffer.clear();
		responseBuffer.clear();
		tempBuffer.clear();
		secure = false;
	}
}
