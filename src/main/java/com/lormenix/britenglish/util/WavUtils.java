/*
 * Builds a 44-byte WAVE header for mono 16-bit PCM and writes it, followed by raw audio, to a file
 * or to a byte array. The write helpers emit little-endian values. The input buffer is read from
 * offset 44, so it must hold at least 44 + rawDataLength bytes, or the write throws
 * IndexOutOfBoundsException. fullyReadFileToBytes loads a whole file into such a buffer.
 */
package com.lormenix.britenglish.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavUtils {

    public static void rawToWave(final byte[] rawData, int rawDataLength, final File waveFile, int sampleRateInHz) throws IOException {
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(new FileOutputStream(waveFile));
            // WAVE header
            writeString(output, "RIFF"); // chunk id
            // The RIFF size counts everything after its own 8-byte id and size fields: the 36
            // remaining header bytes plus the sample data.
            writeInt(output, 36 + rawDataLength); // chunk size
            writeString(output, "WAVE"); // format
            writeString(output, "fmt "); // subchunk 1 id
            writeInt(output, 16); // subchunk 1 size
            writeShort(output, (short) 1); // audio format (1 = PCM)
            writeShort(output, (short) 1); // number of channels
            writeInt(output, sampleRateInHz); // sample rate
            // Byte rate is the sample rate times 2 bytes per mono 16-bit frame, so 16000 Hz gives
            // 32000. It must stay consistent with the channel count, block align and
            // bits-per-sample fields.
            writeInt(output, sampleRateInHz * 2); // byte rate
            writeShort(output, (short) 2); // block align
            writeShort(output, (short) 16); // bits per sample
            writeString(output, "data"); // subchunk 2 id
            writeInt(output, rawDataLength); // subchunk 2 size
            // Audio data, skipping the first 44 bytes of the input
            output.write(rawData, 44, rawDataLength);
        } finally {
            if (output != null) {
                // Closing flushes the file stream, and it runs even when a header or data write
                // throws.
                output.close();
            }
        }
    }

    public static byte[] rawToWaveByteArray(final byte[] rawData, int rawDataLength, int sampleRateInHz) throws IOException {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(byteStream);
            // WAVE header
            writeString(output, "RIFF"); // chunk id
            writeInt(output, 36 + rawDataLength); // chunk size
            writeString(output, "WAVE"); // format
            writeString(output, "fmt "); // subchunk 1 id
            writeInt(output, 16); // subchunk 1 size
            writeShort(output, (short) 1); // audio format (1 = PCM)
            writeShort(output, (short) 1); // number of channels
            writeInt(output, sampleRateInHz); // sample rate
            writeInt(output, sampleRateInHz * 2); // byte rate
            writeShort(output, (short) 2); // block align
            writeShort(output, (short) 16); // bits per sample
            writeString(output, "data"); // subchunk 2 id
            writeInt(output, rawDataLength); // subchunk 2 size
            // Audio data, skipping the first 44 bytes of the input
            output.write(rawData, 44, rawDataLength);
            output.flush();
            return byteStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike rawToWave, any failure here, including an out-of-bounds read of rawData, is
            // printed and turned into a null return instead of an exception.
            return null;
        }
    }

    public static byte[] fullyReadFileToBytes(File f) throws IOException {
        // The length is cast to int, so only files under 2 GiB fit. chunkBuffer is as large as the
        // whole file, so any remainder fits in it.
        int size = (int) f.length();
        byte bytes[] = new byte[size];
        byte chunkBuffer[] = new byte[size];
        FileInputStream fis = new FileInputStream(f);
        try {
            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(chunkBuffer, 0, remain);
                    // Each further read lands at offset size - remain. For a 10-byte file whose
                    // first read returns 6 bytes, the next 4 bytes go to indices 6 to 9.
                    System.arraycopy(chunkBuffer, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            fis.close();
        }
        return bytes;
    }

    public static void writeInt(final DataOutputStream output, final int value) throws IOException {
        // DataOutputStream.write(int) keeps only the low 8 bits, so the shifts emit the bytes in
        // little-endian order: 16000 (0x3E80) is written as 80 3E 00 00.
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    public static void writeShort(final DataOutputStream output, final short value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
    }

    public static void writeString(final DataOutputStream output, final String value) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            // Only the low byte of each char is written, so the value must be ASCII, as the
            // four-letter chunk ids are.
            output.write(value.charAt(i));
        }
    }
}
