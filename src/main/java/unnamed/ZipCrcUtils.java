/*
 * Computes a CRC-32 over the central directory of a ZIP file. computeZipCrc opens the file, and
 * readEndOfCentralDirectory searches backwards for the end-of-central-directory record to learn
 * the directory's offset and size. computeEntryCrc then hashes exactly that byte range, and the
 * file is closed even when either step throws.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

public final class ZipCrcUtils {
    /**
     * Both fields are read as unsigned 32-bit values and widened to long.
     */
    public static class CentralDirectoryLocation {
        public long offset;
        public long size;
    }

    /**
     * The central directory is read in chunks of at most 16384 bytes until the given size is
     * hashed or end of file is reached. Example: a size of 40000 reads 16384, 16384 and 7232
     * bytes. With a size of 0 the first read asks for no bytes, so the result is the CRC of empty
     * input.
     */
    public static long computeEntryCrc(RandomAccessFile randomAccessFile, CentralDirectoryLocation eocdLocation) throws IOException {
        CRC32 crc32 = new CRC32();
        long remainingBytes = eocdLocation.size;
        randomAccessFile.seek(eocdLocation.offset);
        int readSize = (int) Math.min(16384L, remainingBytes);
        byte[] buffer = new byte[16384];
        int bytesRead = randomAccessFile.read(buffer, 0, readSize);
        while (bytesRead != -1) {
            crc32.update(buffer, 0, bytesRead);
            remainingBytes -= bytesRead;
            if (remainingBytes == 0) {
                break;
            }
            bytesRead = randomAccessFile.read(buffer, 0, (int) Math.min(16384L, remainingBytes));
        }
        return crc32.getValue();
    }

    public static CentralDirectoryLocation readEndOfCentralDirectory(RandomAccessFile randomAccessFile) throws IOException, ZipException {
        long fileLength = randomAccessFile.length();
        // 22 bytes is the smallest end record, one with an empty comment; any shorter file is
        // rejected.
        long scanOffset = fileLength - 22;
        if (scanOffset < 0) {
            String errorMsg = StringDecoder.decode("").intern();
            throw new ZipException(new StringBuilder().append(errorMsg).append(randomAccessFile.length()).toString());
        }
        // 65558 is 22 plus 65535, the longest comment allowed, and bounds how far back the record
        // can start.
        long minDirOffset = fileLength - 65558;
        if (minDirOffset < 0) {
            minDirOffset = 0;
        }
        // readInt reads big-endian while ZIP fields are little-endian, so the signature, size and
        // offset are all byte-reversed.
        int endSigReversed = Integer.reverseBytes(101010256);
        do {
            randomAccessFile.seek(scanOffset);
            if (randomAccessFile.readInt() == endSigReversed) {
                // These four skips pass the two disk numbers and the two entry counts, 8 bytes in
                // all, to reach the directory size.
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                CentralDirectoryLocation location = new CentralDirectoryLocation();
                long cdSize = randomAccessFile.readInt();
                location.size = Integer.reverseBytes((int) cdSize) & 0xffffffffL;
                long cdOffset = randomAccessFile.readInt();
                location.offset = Integer.reverseBytes((int) cdOffset) & 0xffffffffL;
                return location;
            }
            scanOffset--;
        } while (scanOffset >= minDirOffset);
        String notFoundMsg = StringDecoder.decode("").intern();
        throw new ZipException(notFoundMsg);
    }

    public static long computeZipCrc(File file) throws IOException {
        String mode;
        mode = StringDecoder.decode("").intern();
        RandomAccessFile raf = new RandomAccessFile(file, mode);
        try {
            CentralDirectoryLocation eocdLocation = readEndOfCentralDirectory(raf);
            return computeEntryCrc(raf, eocdLocation);
        } finally {
            raf.close();
        }
    }
}
