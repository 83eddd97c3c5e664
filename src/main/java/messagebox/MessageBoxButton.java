package messagebox;

// Summary:
//     Specifies MessageBox buttons.
public class MessageBoxButton {
        /**
         * Values choose which label pair showDialog shows.
         */
        public static final int YESNO = 1;
        public static final int OKCANCEL = 2;
}
