package com.solvero;

import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;

public class BufferedRandomAccessFile extends ExtendedDataInput implements DataOutput {

    protected RandomAccessFile randomAccessFile;
    protected File file;
    protected long position;
    protected byte[] buffer;
    protected long bufferOffset;
    protected long dataEnd;
    protected int bufferCount;
    protected boolean eof;
    protected int openMode;
    boolean dirty;

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    // Builds the string table read by decryptString.
    static {
        final String[] strings = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            final int key = secondBlock ? 77 : 95;
            pos++;
            final char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            boolean checkEnd = chars.length > 1;
            while (!checkEnd || index < chars.length) {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkEnd = true;
            }
            strings[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0005';
            pos = -1;
            secondBlock = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[11];
    }

    public BufferedRandomAccessFile(final String name, final String mode) throws IOException {
        this(name, mode.equals("") ? 1 : (mode.equals(decryptString(30280,
                9998)) ? 3 : 0), 4096);
    }

    public BufferedRandomAccessFile(final File file, final String mode) throws IOException {
        this(file.getPath(), mode);
    }

    public BufferedRandomAccessFile(final String ioFileName, int mode, final int size)
            throws FileNotFoundException, IOException {
        dirty = false;
        openMode = mode;
        mode |= 1;
        if ((openMode & 4) > 0) {
            openMode |= 2;
        }
        final File file = new File(ioFileName);
        if ((openMode & 2) > 0) {
            if (!file.exists()) {
                mode |= 4;
            }
        }
        if ((openMode & 4) > 0) {
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException(decryptString(30279, 29680) + ioFileName);
                }
            }
        }

        if (openMode == 1) {
            if (!new File(ioFileName).exists()) {
                throw new FileNotFoundException(ioFileName);
            }
        }
        final String s = (openMode & 2) > 0 ? decryptString(30285, 24374) : "";
        randomAccessFile = new RandomAccessFile(ioFileName, s);
        this.bufferOffset = 0L;
        this.dataEnd = 0L;
        this.bufferCount = 0;
        this.position = 0L;
        this.buffer = new byte[size];
        this.eof = false;
        this.file = file;
    }

    public void flushAndClose() throws IOException {
        try {
            if ((openMode | 2) > 0) {
                if (dirty) {
                    randomAccessFile.seek(bufferOffset);
                    randomAccessFile.write(this.buffer, 0, this.bufferCount);
                }
            }
        } finally {
            randomAccessFile.close();
        }
    }

    @Override
    public void seek(final long pos) throws IOException {
        if (pos < 0L) {
            throw new IOException(decryptString(30283, -24723) + pos);
        }
        if (pos >= this.bufferOffset && pos < this.dataEnd) {
            this.position = pos;
            eof = false;
            return;
        }
        if (dirty) {
            flushBuffer();
        }
        this.bufferOffset = pos;
        this.position = pos;
        bufferCount =
                readFromFile(pos, this.buffer,
                        0, this.buffer.length);
        if (bufferCount < 0) {
            bufferCount = 0;
            eof = true;
        } else {
            eof = false;
        }
        this.dataEnd = this.bufferOffset + bufferCount;
    }

    @Override
    public long getPosition() throws IOException {
        return position;
    }

    public File getFile() {
        return file;
    }

    @Override
    public long getLength() throws IOException {
        final long length = randomAccessFile.length();
        if (length >= dataEnd) {
            return length;
        }
        return dataEnd;
    }

    public void flushBuffer() throws IOException {
        randomAccessFile.seek(bufferOffset);
        randomAccessFile.write(buffer, 0, bufferCount);
        dirty = false;
    }

    @Override
    public int readRawByte() throws IOException {
        if (position >= dataEnd) {
            seek(position);
        }
        if (position < dataEnd) {
            return buffer[(int) (position++ - bufferOffset)] & 0xFF;
        }
        return -1;
    }

    @Override
    protected int readRaw(final byte[] array, final int off, final int n) throws IOException {
        if (eof) {
            return -1;
        }
        final int atBuffer = (int) (this.dataEnd - this.position);
        if (atBuffer < 1) {
            seek(this.position);
            return readRaw(array, off, n);
        }
        final int copied = atBuffer >= n ? n : atBuffer;
        System.arraycopy(this.buffer, (int) (this.position - this.bufferOffset), array, off, copied);
        this.position += copied;
        if (copied >= n) {
            return copied;
        }
        int afterBuffer = n - copied;
        if (afterBuffer > this.buffer.length) {
            afterBuffer = readFromFile(this.position, array, off + copied, n - copied);
        } else {
            seek(this.position);
            if (eof) {
                afterBuffer = -1;
            } else {
                afterBuffer = afterBuffer > bufferCount ? bufferCount : afterBuffer;
                System.arraycopy(this.buffer, 0, array, off + copied, afterBuffer);
            }
        }
        if (afterBuffer <= 0) {
            return copied;
        }
        this.position += afterBuffer;
        return copied + afterBuffer;
    }

    protected int readFromFile(final long pos, final byte[] array, final int off, final int len)
            throws IOException {
        randomAccessFile.seek(pos);
        return randomAccessFile.read(array, off, len);
    }

    @Override
    public int skipBytes(final int n) throws IOException {
        final long position = getPosition() + n;
        seek(position);
        return n;
    }

    @Override
    public final void write(final int oneByte) throws IOException {
        if (position < dataEnd) {
            this.buffer[(int) (position++ - bufferOffset)] = (byte) oneByte;
            dirty = true;
        } else {
            if (bufferCount != buffer.length) {
                this.buffer[(int) (position++ - bufferOffset)] = (byte) oneByte;
                dirty = true;
                ++bufferCount;
                ++dataEnd;
            } else {
                seek(position);
                this.write(oneByte);
            }
        }
    }

    public final void writeBuffered(final byte[] buffer, final int off, final int len) throws IOException {
        if (len >= this.buffer.length) {
            if (dirty) {
                flushBuffer();
            }
            randomAccessFile.seek(position);
            randomAccessFile.write(buffer, off, len);
            position += len;
            this.bufferCount = 0;
            this.bufferOffset = this.dataEnd = position;
        } else {
            int copied = 0;
            int space;
            if (position < bufferOffset) {
                space = 0;
            } else {
                space = (int) (bufferOffset + this.buffer.length - position);
            }
            if (space > 0) {
                copied = space;
                if (copied > len) {
                    copied = len;
                }
                System.arraycopy(buffer, off, this.buffer, (int) (this.position - this.bufferOffset), copied);
                dirty = true;
                dataEnd = Math.max(position + copied, dataEnd);
                bufferCount = (int) (dataEnd - bufferOffset);
                position += copied;
            }
            space = copied;
            if (space < len) {
                seek(position);
                System.arraycopy(buffer, off + copied, this.buffer, (int) (this.position - this.bufferOffset),
                        len - copied);
                dirty = true;
                dataEnd = Math.max(position + len - copied, dataEnd);
                bufferCount = (int) (dataEnd - bufferOffset);
                position += len - copied;
            }
        }
    }

    @Override
    public void write(final byte[] b) throws IOException {
        this.writeBuffered(b, 0, b.length);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        this.writeBuffered(b, off, len);
    }

    @Override
    public final void writeBoolean(final boolean b) throws IOException {
        this.write(b ? 1 : 0);
    }

    @Override
    public final void writeByte(final int v) throws IOException {
        this.write(v);
    }

    @Override
    public final void writeShort(final int v) throws IOException {
        this.write((v >>> 8) & 0xFF);
        this.write((v >>> 0) & 0xFF);
    }

    @Override
    public final void writeChar(final int v) throws IOException {
        this.write((v >>> 8) & 0xFF);
        this.write((v >>> 0) & 0xFF);
    }

    @Override
    public final void writeInt(final int v) throws IOException {
        this.write((v >>> 24) & 0xFF);
        this.write((v >>> 16) & 0xFF);
        this.write((v >>> 8) & 0xFF);
        this.write((v >>> 0) & 0xFF);
    }

    @Override
    public final void writeLong(final long v) throws IOException {
        this.write((int) (v >>> 56) & 0xFF);
        this.write((int) (v >>> 48) & 0xFF);
        this.write((int) (v >>> 40) & 0xFF);
        this.write((int) (v >>> 32) & 0xFF);
        this.write((int) (v >>> 24) & 0xFF);
        this.write((int) (v >>> 16) & 0xFF);
        this.write((int) (v >>> 8) & 0xFF);
        this.write((int) (v >>> 0) & 0xFF);
    }

    @Override
    public final void writeFloat(final float v) throws IOException {
        this.writeInt(Float.floatToIntBits(v));
    }

    @Override
    public final void writeDouble(final double v) throws IOException {
        this.writeLong(Double.doubleToLongBits(v));
    }

    @Override
    public final void writeBytes(final String s) throws IOException {
        for (int length = s.length(), i = 0; i < length; ++i) {
            this.write((byte) s.charAt(i));
        }
    }

    @Override
    public final void writeChars(final String s) throws IOException {
        for (int length = s.length(), i = 0; i < length; ++i) {
            final char ch = s.charAt(i);
            this.write((ch >>> 8) & 0xFF);
            this.write((ch >>> 0) & 0xFF);
        }
    }

    @Override
    public final void writeUTF(final String s) throws IOException {
        final int length = s.length();
        int utfLength = 0;
        for (int i = 0; i < length; ++i) {
            final char ch = s.charAt(i);
            if (ch >= '\u0001' && ch <= '\u007f') {
                ++utfLength;
            } else if (ch > '\u07ff') {
                utfLength += 3;
            } else {
                utfLength += 2;
            }
        }
        if (utfLength > 65535) {
            throw new UTFDataFormatException();
        }
        this.write((utfLength >>> 8) & 0xFF);
        this.write((utfLength >>> 0) & 0xFF);
        for (int j = 0; j < length; ++j) {
            final char ch = s.charAt(j);
            if (ch >= '\u0001' && ch <= '\u007f') {
                this.write(ch);
            } else if (ch > '\u07ff') {
                this.write(224 | ((ch >> 12) & 0xF));
                this.write(128 | ((ch >> 6) & 0x3F));
                this.write(128 | ((ch >> 0) & 0x3F));
            } else {
                this.write(192 | ((ch >> 6) & 0x1F));
                this.write(128 | ((ch >> 0) & 0x3F));
            }
        }
    }

    @Override
    public String toString() {
        return decryptString(30286, 10070) + position + decryptString(30282, 9564) + bufferOffset + decryptString(30277, 2748) + dataEnd + decryptString(30287, -18285) + bufferCount
                + decryptString(30278, -9909) + buffer.length
                + decryptString(30281, -30814) + openMode + decryptString(30284,
                12935) + dirty;
    }

    private static String decryptString(final int id, final int key) {
        final int slot = (id ^ 0x764f);
        if (decodedStrings[slot & 0xFFFF] == null) {
            char[] charArray = encodedStrings[slot & 0xFFFF].toCharArray();
            int seed;
            switch (charArray[0] & 0xFF) {
                case 0:
                    seed = 245;
                    break;
                case 1:
                    seed = 172;
                    break;
                case 2:
                    seed = 236;
                    break;
                case 3:
                    seed = 223;
                    break;
                case 4:
                    seed = 132;
                    break;
                case 5:
                    seed = 11;
                    break;
                case 6:
                    seed = 254;
                    break;
                case 7:
                    seed = 90;
                    break;
                case 8:
                    seed = 116;
                    break;
                case 9:
                    seed = 65;
                    break;
                case 10:
                    seed = 221;
                    break;
                case 11:
                    seed = 187;
                    break;
                case 12:
                    seed = 42;
                    break;
                case 13:
                    seed = 22;
                    break;
                case 14:
                    seed = 39;
                    break;
                case 15:
                    seed = 63;
                    break;
                case 16:
                    seed = 176;
                    break;
                case 17:
                    seed = 156;
                    break;
                case 18:
                    seed = 19;
                    break;
                case 19:
                    seed = 4;
                    break;
                case 20:
                    seed = 197;
                    break;
                case 21:
                    seed = 134;
                    break;
                case 22:
                    seed = 129;
                    break;
                case 23:
                    seed = 253;
                    break;
                case 24:
                    seed = 41;
                    break;
                case 25:
                    seed = 148;
                    break;
                case 26:
                    seed = 38;
                    break;
                case 27:
                    seed = 113;
                    break;
                case 28:
                    seed = 92;
                    break;
                case 29:
                    seed = 57;
                    break;
                case 30:
                    seed = 124;
                    break;
                case 31:
                    seed = 102;
                    break;
                case 32:
                    seed = 36;
                    break;
                case 33:
                    seed = 166;
                    break;
                case 34:
                    seed = 55;
                    break;
                case 35:
                    seed = 210;
                    break;
                case 36:
                    seed = 205;
                    break;
                case 37:
                    seed = 87;
                    break;
                case 38:
                    seed = 237;
                    break;
                case 39:
                    seed = 167;
                    break;
                case 40:
                    seed = 104;
                    break;
                case 41:
                    seed = 12;
                    break;
                case 42:
                    seed = 69;
                    break;
                case 43:
                    seed = 200;
                    break;
                case 44:
                    seed = 64;
                    break;
                case 45:
                    seed = 199;
                    break;
                case 46:
                    seed = 21;
                    break;
                case 47:
                    seed = 100;
                    break;
                case 48:
                    seed = 212;
                    break;
                case 49:
                    seed = 10;
                    break;
                case 50:
                    seed = 189;
                    break;
                case 51:
                    seed = 110;
                    break;
                case 52:
                    seed = 35;
                    break;
                case 53:
                    seed = 241;
                    break;
                case 54:
                    seed = 163;
                    break;
                case 55:
                    seed = 101;
                    break;
                case 56:
                    seed = 106;
                    break;
                case 57:
                    seed = 140;
                    break;
                case 58:
                    seed = 95;
                    break;
                case 59:
                    seed = 234;
                    break;
                case 60:
                    seed = 203;
                    break;
                case 61:
                    seed = 5;
                    break;
                case 62:
                    seed = 206;
                    break;
                case 63:
                    seed = 94;
                    break;
                case 64:
                    seed = 1;
                    break;
                case 65:
                    seed = 3;
                    break;
                case 66:
                    seed = 165;
                    break;
                case 67:
                    seed = 119;
                    break;
                case 68:
                    seed = 159;
                    break;
                case 69:
                    seed = 73;
                    break;
                case 70:
                    seed = 249;
                    break;
                case 71:
                    seed = 2;
                    break;
                case 72:
                    seed = 44;
                    break;
                case 73:
                    seed = 122;
                    break;
                case 74:
                    seed = 45;
                    break;
                case 75:
                    seed = 16;
                    break;
                case 76:
                    seed = 7;
                    break;
                case 77:
                    seed = 117;
                    break;
                case 78:
                    seed = 8;
                    break;
                case 79:
                    seed = 181;
                    break;
                case 80:
                    seed = 143;
                    break;
                case 81:
                    seed = 230;
                    break;
                case 82:
                    seed = 202;
                    break;
                case 83:
                    seed = 141;
                    break;
                case 84:
                    seed = 252;
                    break;
                case 85:
                    seed = 96;
                    break;
                case 86:
                    seed = 216;
                    break;
                case 87:
                    seed = 84;
                    break;
                case 88:
                    seed = 219;
                    break;
                case 89:
                    seed = 160;
                    break;
                case 90:
                    seed = 128;
                    break;
                case 91:
                    seed = 23;
                    break;
                case 92:
                    seed = 151;
                    break;
                case 93:
                    seed = 178;
                    break;
                case 94:
                    seed = 138;
                    break;
                case 95:
                    seed = 247;
                    break;
                case 96:
                    seed = 233;
                    break;
                case 97:
                    seed = 209;
                    break;
                case 98:
                    seed = 88;
                    break;
                case 99:
                    seed = 31;
                    break;
                case 100:
                    seed = 52;
                    break;
                case 101:
                    seed = 186;
                    break;
                case 102:
                    seed = 250;
                    break;
                case 103:
                    seed = 68;
                    break;
                case 104:
                    seed = 71;
                    break;
                case 105:
                    seed = 66;
                    break;
                case 106:
                    seed = 190;
                    break;
                case 107:
                    seed = 89;
                    break;
                case 108:
                    seed = 6;
                    break;
                case 109:
                    seed = 225;
                    break;
                case 110:
                    seed = 188;
                    break;
                case 111:
                    seed = 47;
                    break;
                case 112:
                    seed = 83;
                    break;
                case 113:
                    seed = 211;
                    break;
                case 114:
                    seed = 58;
                    break;
                case 115:
                    seed = 13;
                    break;
                case 116:
                    seed = 29;
                    break;
                case 117:
                    seed = 37;
                    break;
                case 118:
                    seed = 240;
                    break;
                case 119:
                    seed = 204;
                    break;
                case 120:
                    seed = 107;
                    break;
                case 121:
                    seed = 213;
                    break;
                case 122:
                    seed = 177;
                    break;
                case 123:
                    seed = 182;
                    break;
                case 124:
                    seed = 15;
                    break;
                case 125:
                    seed = 137;
                    break;
                case 126:
                    seed = 125;
                    break;
                case 127:
                    seed = 79;
                    break;
                case 128:
                    seed = 149;
                    break;
                case 129:
                    seed = 111;
                    break;
                case 130:
                    seed = 153;
                    break;
                case 131:
                    seed = 229;
                    break;
                case 132:
                    seed = 78;
                    break;
                case 133:
                    seed = 226;
                    break;
                case 134:
                    seed = 14;
                    break;
                case 135:
                    seed = 72;
                    break;
                case 136:
                    seed = 170;
                    break;
                case 137:
                    seed = 109;
                    break;
                case 138:
                    seed = 26;
                    break;
                case 139:
                    seed = 56;
                    break;
                case 140:
                    seed = 40;
                    break;
                case 141:
                    seed = 146;
                    break;
                case 142:
                    seed = 238;
                    break;
                case 143:
                    seed = 246;
                    break;
                case 144:
                    seed = 218;
                    break;
                case 145:
                    seed = 142;
                    break;
                case 146:
                    seed = 81;
                    break;
                case 147:
                    seed = 53;
                    break;
                case 148:
                    seed = 150;
                    break;
                case 149:
                    seed = 25;
                    break;
                case 150:
                    seed = 243;
                    break;
                case 151:
                    seed = 161;
                    break;
                case 152:
                    seed = 17;
                    break;
                case 153:
                    seed = 115;
                    break;
                case 154:
                    seed = 20;
                    break;
                case 155:
                    seed = 27;
                    break;
                case 156:
                    seed = 162;
                    break;
                case 157:
                    seed = 224;
                    break;
                case 158:
                    seed = 99;
                    break;
                case 159:
                    seed = 214;
                    break;
                case 160:
                    seed = 201;
                    break;
                case 161:
                    seed = 82;
                    break;
                case 162:
                    seed = 239;
                    break;
                case 163:
                    seed = 164;
                    break;
                case 164:
                    seed = 62;
                    break;
                case 165:
                    seed = 152;
                    break;
                case 166:
                    seed = 85;
                    break;
                case 167:
                    seed = 145;
                    break;
                case 168:
                    seed = 30;
                    break;
                case 169:
                    seed = 77;
                    break;
                case 170:
                    seed = 248;
                    break;
                case 171:
                    seed = 123;
                    break;
                case 172:
                    seed = 34;
                    break;
                case 173:
                    seed = 114;
                    break;
                case 174:
                    seed = 232;
                    break;
                case 175:
                    seed = 180;
                    break;
                case 176:
                    seed = 103;
                    break;
                case 177:
                    seed = 169;
                    break;
                case 178:
                    seed = 195;
                    break;
                case 179:
                    seed = 217;
                    break;
                case 180:
                    seed = 97;
                    break;
                case 181:
                    seed = 33;
                    break;
                case 182:
                    seed = 228;
                    break;
                case 183:
                    seed = 131;
                    break;
                case 184:
                    seed = 208;
                    break;
                case 185:
                    seed = 185;
                    break;
                case 186:
                    seed = 244;
                    break;
                case 187:
                    seed = 46;
                    break;
                case 188:
                    seed = 67;
                    break;
                case 189:
                    seed = 9;
                    break;
                case 190:
                    seed = 50;
                    break;
                case 191:
                    seed = 80;
                    break;
                case 192:
                    seed = 48;
                    break;
                case 193:
                    seed = 175;
                    break;
                case 194:
                    seed = 183;
                    break;
                case 195:
                    seed = 43;
                    break;
                case 196:
                    seed = 184;
                    break;
                case 197:
                    seed = 157;
                    break;
                case 198:
                    seed = 136;
                    break;
                case 199:
                    seed = 60;
                    break;
                case 200:
                    seed = 74;
                    break;
                case 201:
                    seed = 105;
                    break;
                case 202:
                    seed = 32;
                    break;
                case 203:
                    seed = 127;
                    break;
                case 204:
                    seed = 75;
                    break;
                case 205:
                    seed = 251;
                    break;
                case 206:
                    seed = 144;
                    break;
                case 207:
                    seed = 130;
                    break;
                case 208:
                    seed = 220;
                    break;
                case 209:
                    seed = 98;
                    break;
                case 210:
                    seed = 24;
                    break;
                case 211:
                    seed = 192;
                    break;
                case 212:
                    seed = 198;
                    break;
                case 213:
                    seed = 91;
                    break;
                case 214:
                    seed = 133;
                    break;
                case 215:
                    seed = 108;
                    break;
                case 216:
                    seed = 222;
                    break;
                case 217:
                    seed = 76;
                    break;
                case 218:
                    seed = 207;
                    break;
                case 219:
                    seed = 173;
                    break;
                case 220:
                    seed = 231;
                    break;
                case 221:
                    seed = 18;
                    break;
                case 222:
                    seed = 70;
                    break;
                case 223:
                    seed = 179;
                    break;
                case 224:
                    seed = 255;
                    break;
                case 225:
                    seed = 93;
                    break;
                case 226:
                    seed = 59;
                    break;
                case 227:
                    seed = 168;
                    break;
                case 228:
                    seed = 0;
                    break;
                case 229:
                    seed = 112;
                    break;
                case 230:
                    seed = 121;
                    break;
                case 231:
                    seed = 120;
                    break;
                case 232:
                    seed = 118;
                    break;
                case 233:
                    seed = 196;
                    break;
                case 234:
                    seed = 86;
                    break;
                case 235:
                    seed = 171;
                    break;
                case 236:
                    seed = 135;
                    break;
                case 237:
                    seed = 194;
                    break;
                case 238:
                    seed = 139;
                    break;
                case 239:
                    seed = 154;
                    break;
                case 240:
                    seed = 193;
                    break;
                case 241:
                    seed = 191;
                    break;
                case 242:
                    seed = 54;
                    break;
                case 243:
                    seed = 126;
                    break;
                case 244:
                    seed = 215;
                    break;
                case 245:
                    seed = 227;
                    break;
                case 246:
                    seed = 61;
                    break;
                case 247:
                    seed = 174;
                    break;
                case 248:
                    seed = 242;
                    break;
                case 249:
                    seed = 49;
                    break;
                case 250:
                    seed = 155;
                    break;
                case 251:
                    seed = 28;
                    break;
                case 252:
                    seed = 158;
                    break;
                case 253:
                    seed = 51;
                    break;
                case 254:
                    seed = 235;
                    break;
                default:
                    seed = 147;
                    break;
            }
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int index = 0; index < charArray.length; ++index) {
                if (index % 2 == 0) {
                    charArray[index] = (char) (charArray[index] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[index]) & 0xFF;
                } else {
                    charArray[index] = (char) (charArray[index] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[index]) & 0xFF;
                }
            }
            decodedStrings[slot & 0xFFFF] = new String(charArray).intern();
        }
        return decodedStrings[slot & 0xFFFF];
    }

}
