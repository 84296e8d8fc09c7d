/*
 * Holds the fields of a fixed-width settings record, reads them from bytes with parseFrom and
 * writes them back with writeTo. The layout is the same both ways: marker at 0, version at 1, ssid
 * 2–26, password 27–34, buffer size 35–39, then the mode, secure, direction and encrypt flags at
 * 40–43, credit 44–46, a five-byte reserved area 47–51 whose first byte holds the relay flag from
 * version 5 on, user data 52–59, and extra bytes from 60. Mode and version are stored as letters
 * and protocol numbers but exchanged through small index codes by the getters and setters.
 */
package ObneDor;

class ExchangeSettings
{
    private String ssid;
    private String password;
    private String userData;
    private String directionFlag;
    private String secureFlag;
    private String encryptFlag;
    private String sendReceiveMode;
    private String relayFlag;
    private int protocolVersion;
    private int bufferSize;
    private int credit;
    private byte[] userDataBytes;
    
    public ExchangeSettings()
    {
        // Starting from reset gives every field its default, so no String field is null until a
        // setter stores one.
        reset();
    }
    
    public void reset()
    {
        ssid = "";
        password = "";
        userData = "";
        directionFlag = "Y";
        secureFlag = "N";
        encryptFlag = "N";
        sendReceiveMode = "B";
        relayFlag = "N";
        protocolVersion = 1;
        bufferSize = 2048;
        credit = 99;
        userDataBytes = EmptyBytes.EMPTY;
    }
    
    public String getSsid()
    {
        return ssid;
    }

    public String getPassword()
    {
        return password;
    }

    public String getDirectionFlag()
    {
        return directionFlag;
    }

    /**
     * Maps B to 0, S to 1 and R to 2, case-insensitively; any other letter also gives 0, the same
     * code as B.
     */
    public int getSendReceiveModeCode()
    {
        if (sendReceiveMode.equalsIgnoreCase("B"))
            return 0;
        else if (sendReceiveMode.equalsIgnoreCase("S"))
            return 1;
        else if (sendReceiveMode.equalsIgnoreCase("R"))
            return 2;
        
        return 0;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public int getCredit()
    {
        return credit;
    }

    /**
     * Maps protocol versions 1, 2, 4 and 5 to indexes 0 to 3, and any other version to 3.
     * setProtocolVersion is the inverse, so a round trip keeps 1, 2, 4 and 5 but turns 3 into 5.
     */
    public int getVersionIndex()
    {
        switch (protocolVersion)
        {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return 3;
        }
    }
    
    public boolean isRelayEnabled()
    {
        return parseFlag(relayFlag);
    }

    public void setSsid(String value)
    {
        ssid = value;
    }

    public void setPassword(String value)
    {
        password = value;
    }

    public void setDirectionFlag(String value)
    {
        directionFlag = value;
    }

    /**
     * Inverse of getSendReceiveModeCode; any code other than 0, 1 or 2 falls back to B.
     */
    public void setSendReceiveMode(int value)
    {
        if (value == 0)
            sendReceiveMode = "B";
        else if (value == 2)
            sendReceiveMode = "R";
        else if (value == 1)
            sendReceiveMode = "S";
        else
            sendReceiveMode = "B";
    }

    public void setBufferSize(int value)
    {
        bufferSize = value;
    }

    public void setCredit(int value)
    {
        credit = value;
    }

    /**
     * Only yields the one-digit values 1, 2, 4 or 5, which keeps the version to the single
     * character at offset 1 that writeTo and parseFrom expect.
     */
    public void setProtocolVersion(int value)
    {
        switch (value)
        {
            case 0:
                protocolVersion = 1;
                break;
            case 1:
                protocolVersion = 2;
                break;
            case 2:
                protocolVersion = 4;
                break;
            case 3:
                protocolVersion = 5;
                break;
            default:
                protocolVersion = 5;
                break;
        }
    }
    
    public void setRelayEnabled(boolean value)
    {
        relayFlag = toFlag(value);
    }
    
    /**
     * Only "Y" in either case counts as true; any other text is false.
     */
    private boolean parseFlag(String aValue)
    {
        return (aValue.equalsIgnoreCase("Y")); 
    }
    
    private String toFlag(boolean aValue)
    {
        return ((aValue) ? "Y" : "N");
    }
    
    /**
     * The relay flag only counts from version 5, which matches parseFrom reading it only for those
     * versions.
     */
    public boolean isExtendedFormat()
    {
        return (protocolVersion >= 5 && parseFlag(relayFlag));
    }

    public void parseFrom(byte[] abytes, int astart)
    {
        // Resetting first means fields that are not read, such as the relay flag before version 5,
        // go back to their defaults instead of keeping old values.
        reset();
        // Offset 0 is skipped because it holds the marker character that writeTo emits. The
        // numeric fields go through Integer.parseInt, which throws NumberFormatException on
        // non-numeric text.
        protocolVersion = Integer.parseInt(Base64Util.getString(abytes, astart + 1, 1));
        ssid = Base64Util.getString(abytes, astart + 2, 25).trim();
        password = Base64Util.getString(abytes, astart + 27, 8).trim();
        bufferSize = Integer.parseInt(Base64Util.getString(abytes, astart + 35, 5));
        sendReceiveMode = Base64Util.getString(abytes, astart + 40, 1).trim();
        secureFlag = Base64Util.getString(abytes, astart + 41, 1).trim();
        directionFlag = Base64Util.getString(abytes, astart + 42, 1).trim();
        encryptFlag = Base64Util.getString(abytes, astart + 43, 1).trim();
        credit = Integer.parseInt(Base64Util.getString(abytes, astart + 44, 3));
        
        // only version 5 and higher uses the relay flag
        if (protocolVersion >= 5)
        {
            relayFlag = Base64Util.getString(abytes, astart + 47, 1).trim();
        }
        
        userData = Base64Util.getString(abytes, astart + 52, 8).trim();
        userDataBytes = Base64Util.subArray(abytes, astart + 60, 1);
    }

    public void writeTo(ByteBuilder aBuilder)
    {
        // WARNING, if protocolVersion >= 5, the reserved slot is used for relay flag
        aBuilder.writeString("X");
        aBuilder.writeString("" + protocolVersion);
        aBuilder.writePaddedString(ssid, 25, "Remote SSID code");
        aBuilder.writePaddedString(password, 8, "Remote Password");
        aBuilder.writePaddedNumber(bufferSize, 5, "Data Exchange Buffer Size");
        aBuilder.writePaddedString(sendReceiveMode, 1, "Send/Receive Capabilities");//either S or R or B
        aBuilder.writeString(secureFlag);
        aBuilder.writeString(directionFlag);
        aBuilder.writeString(encryptFlag);
        aBuilder.writePaddedNumber(credit, 3, "Credit");
        if (protocolVersion < 5)
        {
            aBuilder.writePaddedString("", 5, "Reserved");
        }
        else
        {
            // Inside this branch the version is already 5 or more, so this writes "Y" exactly when
            // the relay flag is set. The four reserved bytes that follow keep user data at offset
            // 52.
            aBuilder.writeString(isExtendedFormat() ? "Y" : "N");
            aBuilder.writePaddedString("", 4, "Reserved");
        }
        aBuilder.writePaddedString(userData, 8, "User Data");
        aBuilder.write(userDataBytes);
    }

    public boolean isBlockOrReadMode()
    {
        return (sendReceiveMode.equalsIgnoreCase("B") || sendReceiveMode.equalsIgnoreCase("R"));
    }
}
