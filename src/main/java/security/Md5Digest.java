package security;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * MD5 of a string
 */
public final class Md5Digest {
    
    /**
     * @return The lower-case hex MD5 of the string's bytes
     */
    public static String hash(String text) {
        MD5Digest digest = new MD5Digest();
        byte[] in = text.getBytes();
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }
}
