package brasaria.android.push;

/**
 * The push part's entry class; Brasaria_Push_Channels_Manage locks on it while creating itself.
 */
public class Ourplam_Push_Entry {
}
