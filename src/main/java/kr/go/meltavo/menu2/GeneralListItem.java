package kr.go.meltavo.menu2;

/**
 * Row model pairing an icon resource id with a department name.
 */
class GeneralListItem {
    int icon;
    String DeptName;

    GeneralListItem(int _icon, String _name) {
        icon = _icon;
        DeptName = _name;
    }

    /** The department name, which the index bar compares with its initials. */
    @Override
    public String toString() {
        return DeptName;
    }
}
