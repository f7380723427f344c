package com.brivolor.drmdlc.api;

/**
 * A status returned upon verification
 */
public enum EDxVerifyStatus {

        /** Content can be used and no user actions are required */
        DX_STATUS_VALID_RIGHTS(1), 

        /** Content cannot be used */
        DX_STATUS_NO_RIGHTS(2),

        /**
         * Usage may proceed but rights are not yet active; rights should be
         * checked again later for actual permissions.
         */
        DX_STATUS_RIGHTS_PENDING(3),

        /**
         * Device clock must be updated before the check can be performed
         */
        DX_STATUS_CLOCK_NOT_SET(4),

        /**
         * PlayReady: Domain context is missing.
         */
        DX_STATUS_DOMAIN_CONTEXT_IS_MISSING(5),

        /**
         * The user must be prompted for metering consent, encryption key(s)
         * must be updated if applicable, and the content must be re-validated
         */
        DX_STATUS_METERING_CONSENT_REQUIRED(6),
        
        /**
         * The user has selected to discard the file and select another file.
         */
        DX_STATUS_DELETE_FILE_SELECTED(7),
        
        /**
         * The content may be used for instant preview, and the view rights are not yet active.
         */
        DX_STATUS_INSTANT_PREVIEW(8);
        
        private final int mValue;
        
        /**
         * Values start at 1 and are fixed explicitly rather than counted. Reordering constants
         * does not change them, and no constant has value 0.
         */
        private EDxVerifyStatus( int value ) {
            mValue = value;
        }
        
        private int getValue() {
            return this.mValue;
        }
        
        /**
         * A null status throws NullPointerException.
         */
        public static int getValue( EDxVerifyStatus status ) {
            return status.getValue();
        }

        /**
         * Converts a native status code. Any unrecognised value, including 0 or a negative number,
         * becomes DX_STATUS_NO_RIGHTS instead of throwing, so unknown codes deny use.
         */
        public static EDxVerifyStatus intToEnum( int value ) {
            switch( value ) {
            case 1:
                return DX_STATUS_VALID_RIGHTS;
            case 2:
                return DX_STATUS_NO_RIGHTS;
            case 3:
                return DX_STATUS_RIGHTS_PENDING;
            case 4:
                return DX_STATUS_CLOCK_NOT_SET;
            case 5:
                return DX_STATUS_DOMAIN_CONTEXT_IS_MISSING;
            case 6:
                return DX_STATUS_METERING_CONSENT_REQUIRED;
            case 7:
                return DX_STATUS_DELETE_FILE_SELECTED;
            case 8:
                return DX_STATUS_INSTANT_PREVIEW;
            default:
                return DX_STATUS_NO_RIGHTS;
            }
        }

    }
