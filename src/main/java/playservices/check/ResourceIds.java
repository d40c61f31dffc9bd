package playservices.check;

public final class ResourceIds {
    // ========== Public Static Fields: ========== //
    public static final int resourceId;

    // ========== Static Blocks: ========== //
    static {
        resourceId = 2131951722;
    }
}
