package security;

/**
 * Licence keys
 */
public final class LicenseKeyGenerator {
    
    /**
     * @return The five-character licence key for a License ID
     */
    public static String generate(String licenseId) {
        return Md5Digest.hash(licenseId).substring(0, 5);
    }
}
