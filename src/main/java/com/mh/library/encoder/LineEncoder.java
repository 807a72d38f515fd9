package com.mh.library.encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A character encoder which breaks the encoded output up into lines of an
 * implementation-specific length.
 * <p>
 * The {@code encode} method provided by this abstract base class interleaves
 * calls to the subclass's {@code bytesPerAtom} and {@code encodeAtom} methods
 * with invocations of {@code encodeLineHeader} and {@code newLine}.
 */
public abstract class LineEncoder {

    /**
     * Created anew in setOutput at the start of each stream encode. newLine writes to it, not to
     * the stream it is passed.
     */
    protected PrintStream out;

    /**
     * Initiate the encoding of a byte stream by wrapping the output
     * in a PrintStream.
     */
    protected void setOutput(OutputStream output) {
        this.out = new PrintStream(output);
    }

    /**
     * Writes the platform line separator through out. The output argument is not used.
     */
    protected void newLine(OutputStream output) {
        out.println();
    }

    /**
     * Return the number of bytes per atom of encoding.
     */
    protected abstract int bytesPerAtom();

    /**
     * Return the number of bytes that can be encoded per line.
     */
    protected abstract int bytesPerLine();

    /**
     * Encode the prefix that ought to be written before a line.
     *
     * <P>This method is called after it is determined that at least
     * one byte should be encoded, but before the first atom is
     * passed to {@code encodeAtom}.
     *
     * @param len number of bytes read for this line.  If there
     *            are more bytes than can be encoded on one line, len
     *            will be equal to {@code bytesPerLine}.  If fewer can
     *            be encoded on one line, {@code len} will be the
     *            number of bytes left in the input stream.
     */
    protected void encodeLineHeader(OutputStream output, int len) {

    }

    /**
     * Called once after all input has been encoded.
     */
    protected void encodeLineSuffix(OutputStream output) {

    }

    /**
     * Fills data one byte at a time until it is full or the stream ends, and returns the count. A
     * result of 0 means the stream was already at its end.
     */
    protected int readBlock(InputStream inStream, byte[] data) throws IOException {
        int i;
        int c;

        for (i = 0; i < data.length; i++) {
            if ((c = inStream.read()) == -1) {
                break;
            }
            data[i] = (byte) c;
        }
        return i;
    }


    /**
     * Reads bytesPerLine bytes at a time and encodes each block as one line. A full line is
     * followed by newLine, and the first short line ends the loop without one. If the input length
     * is an exact multiple of the line size, the last line still gets newLine and the next read
     * returns 0. Empty input produces only the suffix.
     */
    public void encode(InputStream inStream, OutputStream outStream) throws IOException {
        int j;
        int numBytes;
        byte[] tmpbuffer = new byte[bytesPerLine()];

        setOutput(outStream);

        for (;;) {
            numBytes = readBlock(inStream, tmpbuffer);
            if (numBytes == 0) {
                break;
            }
            encodeLineHeader(outStream, numBytes);
            // The last atom of a line may be short. With 3 bytes per atom and 10 bytes read, the
            // atoms are 3, 3, 3 and 1 bytes long.
            for (j = 0; j < numBytes; j += bytesPerAtom()) {
                if ((j + bytesPerAtom()) <= numBytes) {
                    encodeAtom(outStream, tmpbuffer, j, bytesPerAtom());
                } else {
                    encodeAtom(outStream, tmpbuffer, j, numBytes - j);
                }
            }

            // Is the line at its maximum length? Do necessary clean up.
            if (numBytes < bytesPerLine()) {
                break;
            } else {
                newLine(outStream);
            }
        }
        encodeLineSuffix(outStream);
    }

    /**
     * Encode an atom from a buffer of values.
     *
     * @param buffer A byte array of data to be encoded in atom.
     * @param offset An offset into the byte array
     * @param len    the amount of data to be encoded.
     */
    protected abstract void encodeAtom(OutputStream outStream, byte[] buffer, int offset, int len) throws IOException;

    public String encode(byte[] data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        try {
            encode(inputStream, outputStream);
            // ISO-8859-1 maps each byte to one char, so any encoder output becomes a String
            // without loss.
            return outputStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
