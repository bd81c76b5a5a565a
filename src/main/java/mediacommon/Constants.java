package mediacommon;

import java.util.UUID;

public final class Constants {
    // The system id of the common PSSH box format, 1077efec-c0b2-4d02-ace3-3c1e52e2fb4b.
    public static final UUID COMMON_PSSH_UUID = new UUID(0x1077EFECC0B24D02L, 0xACE33C1E52E2FB4BL);

    /**
     * Private, so the class only holds constants.
     */
    private Constants() {
    }
}
