package com.ralvivan;

import com.google.gson.annotations.SerializedName;

import java.security.InvalidParameterException;
import java.util.Arrays;

public enum OnuFrame {

    powerOn((byte) 0xa2, (byte) 0x10, (byte) '\u0001', (byte) '\u0001'),
    powerOff((byte) 0xa2, (byte) 0x20, (byte) '\u0001', (byte) '\u0002'),
    powerOnSimulate((byte) 0xea, (byte) 0x10, (byte) '\u0001', (byte) '\u0001'),
    powerOffSimulate((byte) 0xea, (byte) 0x20, (byte) '\u0001', (byte) '\u0002'),
    telnetConnect((byte) 0xb9, (byte) 0x10, (byte) '\u0001'),
    telnetDisconnect((byte) 0xb9, (byte) 0x20, (byte) '\u0002'),
    cmd((byte) 0xc9, (byte) 0x00, (byte) '\u0000'),
    apOn((byte) 0xcc, (byte) 0x10, (byte) 1, (byte) 1),
    apOff((byte) 0xcc, (byte) 0x20, (byte) '\u0001', (byte) '\u0002'),
    initDevice((byte) 0xc1, (byte) '\u0000'),
    deviceInfo((byte) 0xa9, (byte) '\u0000'),
    ;

    private final byte typeCode;
    private final byte subType;
    private final byte[] header = new byte[8];
    private final byte[] footer = new byte[4];
    private final byte[] payload;

    OnuFrame(byte typeCode, byte subType, byte... payload) {
        this.typeCode = typeCode;
        // header
        this.header[0] = (byte) 0xdd;
        this.header[1] = (byte) '\u0002';
        this.header[2] = (byte) '\u0001';
        this.header[3] = (byte) '\u0003';
        this.header[4] = (byte) '\u0000';
        //5和6是长度
        this.header[7] = typeCode;

        this.footer[2] = (byte) 0xee;
        this.footer[3] = (byte) 'ÿ';

        this.subType = subType;
        this.payload = payload;
    }

    public byte[] buildFrame(String... params) {
        byte[] part = null;
        if (params == null || params.length == 0) {
            part = payload;
        } else if (params.length == 1) {
            String content = params[0] + "\r\n";
            part = FrameUtil.toBytes(content);
        } else {
            throw new InvalidParameterException(Arrays.toString(params));
        }
        return assemble(header, part, footer);
    }

    public boolean matches(byte[] source) {
        boolean result = true;
        if (source == null || source.length < 13 || source[7] != typeCode) {
            return false;
        }
        switch (typeCode) {
            case (byte) 0xa2:
                if (source[9] != subType) {
                    result = false;
                }
                break;
            case (byte) 0xb9:
                if (source[8] != subType) {

                    result = false;
                }
                break;
            case (byte) 0xc9:
                if (source[8] == 0) {
                    result = false;
                }
                break;
            case (byte) 0xcc:
                if (source[9] != subType) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }


    private byte[] assemble(byte[] head, byte[] body, byte[] tail) {
        int length = head.length + tail.length;
        if (body != null) {
            length += body.length;
            head = FrameUtil.concat(head, body);
        }
        head[5] = (byte) (length >> 8);
        head[6] = (byte) (length % 256);
        byte[] check = FrameUtil.checksum(head);
        tail[0] = check[0];
        tail[1] = check[1];
        return FrameUtil.concat(head, tail);
    }

    public static boolean isKnownReply(byte[] source) {
        if (source != null && source.length >= 8) {
            if (source[7] == powerOn.typeCode || source[7] == telnetConnect.typeCode
                    || source[7] == cmd.typeCode || source[7] == powerOnSimulate.typeCode
                    || source[7] == deviceInfo.typeCode || source[7] == apOn.typeCode) {
                return true;
            }
        }
        return false;
    }

    public static class BoxDeviceInfo {
        @SerializedName("ver")
        private String version;
        @SerializedName("mac")
        private String mac;
        @SerializedName("apSsid")
        private String apSsid;
        @SerializedName("apPassword")
        private String apPassword;
        @SerializedName("regionNo")
        private String regionNo;

        public String getApSsid() {
            return apSsid;
        }

        public String getApPassword() {
            return apPassword;
        }

        @Override
        public String toString() {
            return "BoxDeviceInfo{" +
                    "regionNo='" + regionNo + '\'' +
                    ", version='" + version + '\'' +
                    ", mac='" + mac + '\'' +
                    ", apSsid='" + apSsid + '\'' +
                    ", apPassword='" + apPassword + '\'' +
                    '}';
        }
    }

    public static class BoxMessage {
        @SerializedName("time")
        private String time;
        @SerializedName("sender")
        private final String sender;

        public BoxMessage() {
            sender = "onu";
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
