package messagebox;

// Summary:
//     Specifies the return values for a MessageBox.
public class MessageBoxResult {
        //
        // Summary:
        //     The dialog returned the result as Unknown.
        public static final int UNKNOWN=-1;
        //
        // Summary:
        //     The dialog box return value is OK (usually sent from a button labeled OK).
        public static final int OK=1;
        //
        // Summary:
        //     The dialog box return value is No (usually sent from a button labeled No).
        public static final int NO = 2;
}
