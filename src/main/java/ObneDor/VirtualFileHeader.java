/*
 * Holds the header fields of one virtual file and converts them to and from a fixed-column text
 * layout. parseHeader reads fields at fixed offsets from a byte buffer, and writeHeader writes
 * them back in the same order and widths. The header version decides the layout: version 1 uses
 * 2-digit years, version 2 and later use 4-digit years, and version 3 adds sizes, security fields
 * and a description. A digest over file data is built by calling initCipher, then setCipherData
 * for each chunk, then finishCipher. expandPlaceholders fills file-name templates from these
 * fields, and a static lock with the last issued timestamp is shared by all instances.
 */
package ObneDor;

/**
 *An Object that represents the header information for a single Virtual File in a Virtual file
 */

class VirtualFileHeader {

	/**
	 * Raw name as parsed or set. getSanitizedVirtualFileName and the record-size helpers all
	 * derive their results from it.
	 */
	private String virtualFileName;
	/**
	 * Digit strings split by setFileDates or read from the header: 6 date and 6 time digits for
	 * version 1, and 8 and 10 digits for version 2 and later.
	 */
	private String fileDate;
	private String fileTime;
	private String userData;
	private String originator;
	private String destination;
	/**
	 * One-letter code. setFileFormat and getFileFormatCode translate it: U=0, T=1, F=2, V=3.
	 */
	private String fileFormat;
	private String fileDescription;
	private int maxRecordSize;
	private int fileSize;
	private int originalFileSize;
	private int restartPosition;
	private int securityLevel;
	private int cipherSuite;
	private int compression;
	private int enveloping;
	/**
	 * Output of the DigestCalculator after finishCipher. It stays an empty array before that.
	 */
	private byte cipherText[];
	private String signedFlag;

	private DigestCalculator cipher;
	
	/**
	 * Static, so every instance serialises on the same lock and compares against the same
	 * lastTimestamp when expanding %CurrentTime%.
	 */
	private static Object LOCK = new Object();
	private static String lastTimestamp = "";
	
	public VirtualFileHeader() {
		reset();
	}
	
	/**
	 * Runs in the constructor and at the start of parseHeader, so a reused instance drops the
	 * previous name, dates, digest and signed flag before new values are read.
	 */
	public void reset() {
		virtualFileName = "";
		fileDate = "";
		fileTime = "";
		userData = "";
		destination = "";
		originator = "";
		destination = "";
		fileFormat = "U";		// unformatted
		cipherText = new byte[0];
		cipher = null;
		signedFlag = "";
		cipherSuite = 0;
	}
	
	public String getVirtualFileName() {
		return virtualFileName;
	}
	
	public String getFileDate() {
		return fileDate;
	}
	
	public String getFileTime() {
		return fileTime;
	}
	
	public String getUserData() {
		return userData;
	}
	
	public String getOriginator() {
		return originator;
	}
	
	public String getDestination() {
		return destination;
	}
	
	public String getFileDescription() {
		return fileDescription;
	}
	
	public String getSignedFlag() {
		return signedFlag;
	}
	
	public byte[] getCipherText() {
		return cipherText;
	}

	/**
	 * An empty digest, for example before finishCipher has run, yields "" instead of an encoded
	 * empty array.
	 */
	public String getCipherTextEncoded() {
		
		if (cipherText.length == 0) {
			return "";
		}
		
		return Base64Util.toEncodedString(cipherText);
		
	}
	
	/**
	 * Inverse of setFileFormat. A letter other than U, T, F or V gives 0, the same as U.
	 */
	public int getFileFormatCode() {
		if (fileFormat.equals("U")) {
			return 0;
		} else if (fileFormat.equals("T")) {
			return 1;
		} else if (fileFormat.equals("V")) {
			return 3;
		} else if (fileFormat.equals("F")) {
			return 2;
		} else {
			return 0;	// unknown format
		}
	}
	
	public int getMaxRecordSize() {
		return maxRecordSize;
	}
	
	public int getRestartPosition() {
		return restartPosition;
	}
	
	public int getSecurityLevel() {
		return securityLevel;
	}

	public int getCipherSuite() {
		return cipherSuite;
	}
	
	/**
	 * Pairs of suite numbers share a hash, so suite 4 gives sha256. Suite 0 or any value above 6
	 * gives "", which is the name initCipher passes on.
	 */
	public String getHashAlgorithm() {
		
		if ((cipherSuite == 1) || (cipherSuite == 2)) {
			return "sha1";
		} else if ((cipherSuite == 3) || (cipherSuite == 4)) {
			return "sha256";
		} else if ((cipherSuite == 5) || (cipherSuite == 6)) {
			return "sha512";
		} else {
			return "";
		}
	}
	
	public int getCompression() {
		return compression;
	}
	
	public void setVirtualFileName(String v) {
		virtualFileName = v;
	}
	
	public void setOriginator(String v) {
		originator = v;
	}
	
	public void setDestination(String v) {
		destination = v;
	}
	
	public void setFileDescription(String v) {
		fileDescription = v;
	}
	
	public void setSignedFlag(String v) {
		signedFlag = v;
	}
	
	/**
	 * A value outside 0 to 3 leaves the current letter unchanged.
	 */
	public void setFileFormat(int format) {
		switch (format) {
		case 0:
			fileFormat = "U";
			break;
		case 1:
			fileFormat = "T";
			break;
		case 2:
			fileFormat = "F";
			break;
		case 3:
			fileFormat = "V";
			break;
		}		

	}
	
	public void setMaxRecordSize(int v) {
		maxRecordSize = v;
	}
		
	public void setFileSize(int v) {
		fileSize = v;
	}
	
	public void setOriginalFileSize(int v) {
		originalFileSize = v;
	}
	
	public void setRestartPosition(int v) {
		restartPosition = v;
	}
	
	public void setSecurityLevel(int v) {
		securityLevel = v;
	}

	public void setCipherSuite(int v) {
		cipherSuite = v;
	}
	
	public void setCompression(int v) {
		compression = v;
	}
	
	public void setEnveloping(int v) {
		enveloping = v;
	}
	
	public String getFormattedFileDate(String format) {
		return parseFileDate(fileDate, fileTime, format);
	}
	
	/**
	 * Keeps letters, digits and the listed punctuation and drops everything else, so "a/b:c.txt"
	 * becomes "abc.txt".
	 */
	public String getSanitizedVirtualFileName() {
		
		String characterAllowableChars = "._-%$#@,; !^&()+=`~[]{}'";
		String str = "";
		
		for (int index = 0; index < virtualFileName.length(); index++) {
			
			char nextCharacter = virtualFileName.charAt(index);
			
			if (characterAllowableChars.indexOf(nextCharacter) >= 0) {
				str = str + nextCharacter;
			} else {
				if (Character.isLetterOrDigit(nextCharacter)) {
					str = str + nextCharacter;
				}
			}

		}
		
		return str;		
	}
	
	public String expandPlaceholders(String orig) {

		// Replace the usual placeholders before trying this, to save unnecessary parsing
		
		String s = orig;
		
		// The plain %VirtualFileDate% token cannot match %VirtualFileDate:fmt%, because ':'
		// differs from '%'. The formatted form is therefore still intact for the step below. A
		// null value leaves its placeholder unreplaced.
		s = replaceIgnoreCase(s, "%VirtualFileName%", getSanitizedVirtualFileName());
		s = replaceIgnoreCase(s, "%VirtualFileDate%", (fileDate + fileTime));
		s = replaceIgnoreCase(s, "%Originator%", originator);
		s = replaceIgnoreCase(s, "%Destination%", destination);
		s = replaceIgnoreCase(s, "%UserData%", userData);

		// Replace %CurrentTime%
		String cToken = "%CurrentTime%";
		// Under the shared lock, the loop re-reads the clock until the value differs from the last
		// one issued. No two expansions in this class ever receive the same timestamp.
		if (containsIgnoreCase(s, cToken)) {
			String currentTime = "";
			synchronized(LOCK) {
				currentTime = currentTimestamp();
				while (currentTime.equals(lastTimestamp)) {
					currentTime = currentTimestamp();
				}
				lastTimestamp = currentTime;
			}
			s = replaceIgnoreCase(s, cToken, currentTime);
		}
		
		// Replace %GUID% with a complete GUID
		String gToken = "%GUID%";
		if (containsIgnoreCase(s, gToken)) {
			// Replace all dashes (-) with empty string. So a GUID looks like this - 3e8d01de82ed4a7aaa8394eafccb9a78
			String guid = Base64Util.newGuid().replace("-", "").toUpperCase();
			s = replaceIgnoreCase(s, gToken, guid);
		}
		
		// Replace %VirtualFileDate:<fmt>%
		gToken = "%VirtualFileDate:";
		if (containsIgnoreCase(s, gToken)) {
			
			String format = "";
			// Only the first %VirtualFileDate:...% is handled. For
			// "out_%VirtualFileDate:yyyyMMdd%.txt", startPos is 4, fmtStartPos is 21 and fmtEndPos
			// is 29, so the format is "yyyyMMdd".
			int startPos = s.toLowerCase().indexOf(gToken.toLowerCase());
			int fmtStartPos = startPos + gToken.length();
			int fmtEndPos = s.indexOf("%", fmtStartPos);			
		
			// An empty format such as "%VirtualFileDate:%" gives fmtEndPos equal to fmtStartPos,
			// and the text is left as is.
			if ((fmtEndPos > fmtStartPos) && (startPos >= 0)) {
				format = s.substring(fmtStartPos, fmtEndPos);
				String dateStr = parseFileDate(fileDate, fileTime, format);
				s = s.substring(0, startPos) + dateStr + s.substring(fmtEndPos + 1);
			}
	
		}
		
		return s;
	}
	
	//
	// Helper functions
	//
	
	private static String currentTimestamp() {
		DateTime dt = new DateTime();
		return dt.format("yyyyMMddHHmmssSSSS");
	}

	private static boolean containsIgnoreCase(String from, String find) {
		if (from == null || find == null) return false;
		return from.toLowerCase().contains(find.toLowerCase());
	}
	
	/**
	 * Replaces every match, case-insensitively, and keeps the surrounding text in its original
	 * case. For "a%X%b%x%" with find "%x%" and replace "1", matches at 1 and 5 give "a1b1".
	 */
	private static String replaceIgnoreCase(String from, String find, String replace) {
		
		if (from == null || from.length() == 0) return from;
		if (find == null || find.length() == 0) return from;
		if (replace == null) return from;
		
		String lowerFrom = from.toLowerCase();
		String lowerFind = find.toLowerCase();
		
		int pos = lowerFrom.indexOf(lowerFind);
		if (pos < 0) return from;
		
		StringBuilder sb = new StringBuilder();
		
		int from_idx = 0;
		int to_idx = 0;
		while (pos >= 0) {			
			// copy from from_idx to pos
			if (pos > from_idx) {
				sb.append(from.substring(from_idx, pos));
			}
			sb.append(replace);
			to_idx = pos + find.length();
			from_idx = to_idx;
			pos = lowerFrom.indexOf(lowerFind, to_idx);			
		}

		// When the last match ends the string, from_idx equals its length and no tail is appended.
		if (from_idx > 0 && from_idx < from.length()) {
			sb.append(from.substring(from_idx));
		}
		
		return sb.toString();
	}
		
	public void setFileDates(DateTime d, int version) {

		// The 18-character stamp splits into 8 date and 10 time digits. The 12-character stamp
		// splits 6 and 6, matching the widths writeHeader uses for each version.
		if (version >= 2) {		// use 4-digit year format
						
			String fileDateTime = null;
			
			fileDateTime = d.format("yyyyMMddHHmmssSSSS");

			fileDate = fileDateTime.substring(0, 8);
			fileTime = fileDateTime.substring(8);
		} else {	// use 2-digit year format
		    String fileDateTime = d.format("yyMMddHHmmss");
			fileDate = fileDateTime.substring(0, 6);
			fileTime = fileDateTime.substring(6);
		}		
	}
	
	// Used when setting the file date directly from the header
	// Based on version, fix the date properly
	
	public void setFileDatesFromString(String fileDateTime, int version) {

		// The input must hold at least 8 characters for version 2 and later, or 6 for older
		// versions, or substring throws.
		if (version >= 2) {		// use 4-digit year format
			fileDate = fileDateTime.substring(0, 8);
			fileTime = fileDateTime.substring(8);
		} else {	// use 2-digit year format
		    fileDate = fileDateTime.substring(0, 6);
			fileTime = fileDateTime.substring(6);
		}
		
	}

	/**
	 * Must run before setCipherData and finishCipher, because reset leaves cipher null. Any
	 * failure in creating or starting the digest, including an empty algorithm name, surfaces as
	 * error 10220.
	 */
	public void initCipher() throws ErrorCodeException {
		try {
			cipher = new DigestCalculator(getHashAlgorithm());
			cipher.start();
		} catch (Exception e) {
			throw new ErrorCodeException(10220, "Unknown crypto error: " + ErrorCodeException.describe(e));
		}
		
	}
	
	public void setCipherData(byte[] inBuf) throws ErrorCodeException {
		cipher.update(inBuf);		
	}

	/**
	 * A null result is replaced with an empty array, so getCipherText and getCipherTextEncoded
	 * never see null after this call.
	 */
	public void finishCipher() throws ErrorCodeException {
		cipherText = cipher.finish();
		
		if (cipherText == null) {
			cipherText = new byte[0];
		}		
	}
	
	/**
	 * FileNameUtil returns -1 when the name carries no record size.
	 */
	public boolean hasRecordSize() {
		return FileNameUtil.parseRecordSize(virtualFileName) != -1;
	}
	
	public int getRecordSize() {
		return FileNameUtil.parseRecordSize(virtualFileName);
	}
	
	// For old header versions only the first 12 characters (yyMMddHHmmss) are used
	public void setFileDatesFromStringLegacy(String dateTime, int headerVersion) {
		
		if (headerVersion >= 2) {
			fileDate = dateTime.substring(0, 8);
			fileTime = dateTime.substring(8);
		} else {		
			String dt = dateTime.substring(0, 12);
			fileDate = dt.substring(0, 6);
			fileTime = dt.substring(6);
		}		
	}	
	
	// Parse a file date into a date/time string, using the given format
	public static String parseFileDate(String fileDate, String fileTime, String format) {

		try {
			String dateTimeStr = fileDate + fileTime;

			// A 12-character value is yyMMddHHmmss: add the century and the missing fractional digits
			if (dateTimeStr.length() == 12) {
				// Twelve digits become eighteen, in the same shape as the version 2 stamp, so a
				// single parse pattern covers both versions.
				dateTimeStr = "20" + dateTimeStr + "0000";
			}
			
			// The full-timestamp format returns the digits without parsing, so they are not
			// validated here.
			if (isTimestampFormat(format)) {
				return dateTimeStr;
			}

			// Any exception from parsing or formatting is reported as error 680.
			DateTime d = new DateTime(DateTime.parse(dateTimeStr, false));
			return d.format(format);
		} catch (Exception e) {
			throw new ErrorCodeException(680, "Invalid date timestamp.");
		}
	}
	
	public static boolean isValidTimestamp(String checkTime) {
		
		String _ts = checkTime.trim();
		
		// Timestamp must be 18 digits, 0 to 9
		if (_ts.length() != 18) {  // must be 18 digits
			return false;
		}
		
		// each must be a number
		for (int i = 0; i < _ts.length(); i++) {
			if (!Character.isDigit(_ts.charAt(i))) {
				return false;
			}
		}
		
		// valid date check - convert to a date and get the string; an impossible date does not convert
		try {
			// The value is parsed and then reformatted, and it is valid only if the round trip
			// reproduces the same 18 digits.
			String goodTs = (new DateTime(DateTime.parse(_ts, false))).format("yyyyMMddHHmmssSSSS");
			return goodTs.equals(_ts);
		} catch (IllegalArgumentException e) {
			return false;
		}
		
	}
	
	// Check if the format string is the full timestamp format, i.e., yyyyMMddHHmmssSSSS or yyyyMMddHHmmssffff only
	
	public static boolean isTimestampFormat(String format) {
				
		String checkStr = format.trim();
		
		// The comparison is exact and case-sensitive after trimming, and it accepts both the SSSS
		// and ffff spellings.
		if ((checkStr.equals("yyyyMMddHHmmssSSSS")) || (checkStr.equals("yyyyMMddHHmmssffff"))) {
			return true;
		} else {
			return false;
		}	
		
	}
	
	// Parse the header to extract various parameters
	
	public void parseHeader(byte headerBuf[], int pos, int headerVersion) {
		
		// Clear all the fields before parsing
		
		reset();

		// Parse the rest of the fields
		
		virtualFileName = Base64Util.getString(headerBuf, pos + 1, 26).trim();
		
		// Offsets are relative to pos, which points at the record-type byte, so the name starts at
		// pos + 1. Version 1 dates sit after 9 reserved bytes, and later versions after 3.
		if (headerVersion < 2) {
			
			// Note: 2-digit year
				
			fileDate = Base64Util.getString(headerBuf, pos + 36, 6);
			fileTime = Base64Util.getString(headerBuf, pos + 42, 6);
		} else {
			fileDate = Base64Util.getString(headerBuf, pos + 30, 8);
			fileTime = Base64Util.getString(headerBuf, pos + 38, 10);
		}
		
		userData = Base64Util.getString(headerBuf, pos + 48, 8).trim();
		destination = Base64Util.getString(headerBuf, pos + 56, 25).trim();
		originator = Base64Util.getString(headerBuf, pos + 81, 25).trim();
		fileFormat = Base64Util.getString(headerBuf, pos + 106, 1);
		maxRecordSize = Integer.parseInt(Base64Util.getString(headerBuf, pos + 107, 5));
		
		// Only version 3 reads this extended layout. Its fields run contiguously from 112 to the
		// description at 165.
		if (headerVersion == 3) {
			fileSize = Integer.parseInt(Base64Util.getString(headerBuf, pos + 112, 13));
			originalFileSize = Integer.parseInt(Base64Util.getString(headerBuf, pos + 125, 13));
			restartPosition = Integer.parseInt(Base64Util.getString(headerBuf, pos + 138, 17));
			securityLevel = Integer.parseInt(Base64Util.getString(headerBuf, pos + 155, 2));
			cipherSuite = Integer.parseInt(Base64Util.getString(headerBuf, pos + 157, 2));
			compression = Integer.parseInt(Base64Util.getString(headerBuf, pos + 159, 1));
			enveloping = Integer.parseInt(Base64Util.getString(headerBuf, pos + 160, 1));
			signedFlag = Base64Util.getString(headerBuf, pos + 161, 1);
			
			// The description length is a 3-digit field, and writeHeader fills it with the UTF-8
			// byte count of the text.
			int fileDescriptionLength = Integer.parseInt(Base64Util.getString(headerBuf, pos + 162, 3));
			if (fileDescriptionLength > 0) {
				fileDescription = Base64Util.readText(headerBuf, pos + 165, fileDescriptionLength);
			} else {
				fileDescription = "";
			}				
		} else {
			// The shorter layout is 7 digits of size at 112 and 9 digits of restart position at
			// 119.
			fileSize = Integer.parseInt(Base64Util.getString(headerBuf, pos + 112, 7));
			restartPosition = Integer.parseInt(Base64Util.getString(headerBuf, pos + 119, 9));
		}
		
	}
	
	public void writeHeader(HeaderWriter out, int fileVersionNumber) {
		
		// Trailing numbers give the running end offset of each field. They match the offsets
		// parseHeader reads with pos at the "H".
		out.write("H");										//  1 type					1
		out.writeField(virtualFileName, 26, "Virtual Filename");	// 26 vfile name			27
		
		if (fileVersionNumber >= 2) {
			out.writeField("", 3, "Reserved");					// + 3 reserved				30		(expanded date)
			out.writeField(fileDate, 8, "Viatual File Date");	// + 8 file date			38
			out.writeField(fileTime, 10, "Viatual File Time");	// +10 file time			48
		} else {
			// The 9 reserved bytes keep the date at offset 36, so every later field keeps the same
			// offset as in version 2.
			out.writeField("", 9, "Reserved");					// + 9 reserved				36      NOTE! reserved space for 4-digit year format
			out.writeField(fileDate, 6, "Viatual File Date");	// + 6 file date			42
			out.writeField(fileTime, 6, "Viatual File Time");	// + 6 file time			48
		}
		
		out.writeField(userData, 8, "User Data");			// + 8 user data			56
		out.writeField(destination, 25, "Destination");		// +25 destination			81
		out.writeField(originator, 25, "Originator");		// +25 originator			106
		out.writeField(fileFormat, 1, "File Format");		// + 1 format				107
		out.writeNumber(maxRecordSize, 5, "Maximum Record Size");	// + 5 record size	112
		
		// Versions below 3 get the short size and restart fields; any other version writes the
		// full version 3 block.
		if (fileVersionNumber < 3) {	// Version 2 or 1		
			out.writeNumber(fileSize, 7, "File Size, 1K blocks");	// + 7 file size            119
			out.writeNumber(restartPosition, 9, "Restart Position");	// + 9 restart          128
		} else {
			out.writeNumber(fileSize, 13, "File Size, 1K blocks");	// + 13 file size
			out.writeNumber(originalFileSize, 13, "Original File Size, 1K blocks");	// + 13 file size
			out.writeNumber(restartPosition, 17, "Restart Position");	// + 17 restart
			out.writeNumber(securityLevel, 2, "Security Level"); // + 2 security level	
			out.writeNumber(cipherSuite, 2, "Cipher Suite Selection");  // + 2 cipher suite
			out.writeNumber(compression, 1, "File compression algorithm"); // + 1 compression
			out.writeNumber(enveloping, 1, "File enveloping format."); // + 1 enveloping
			out.writeField(signedFlag, 1, "Signed EERP request."); // + 1 signed flag
			
			// The length field counts encoded bytes rather than characters, so multi-byte text is
			// sized correctly.
			byte textAsBytes[] = Base64Util.encodeUtf8(fileDescription);
			out.writeNumber(textAsBytes.length, 3, "Virtual File Description Length");
			out.writeBytes(textAsBytes);
		}
		
	}
	
}
