/*
 * Holds one directory entry read from the address XML: an icon resource id and six text fields
 * that the list screen filters, sorts and shows.
 */
package kr.go.meltavo.menu2;

class GeneralListItem2 {
    int icon;
    String Name;
    String Division;
    String TelNo;
    String DeptName;
    String Position;
    String Affairs;

    GeneralListItem2(int _icon, String _name, String _division, String _telno, String _deptname, String _position, String _affairs) {
        icon = _icon;
        Name = _name;
        Division = _division;
        TelNo = _telno;
        DeptName = _deptname;
        Position = _position;
        Affairs = _affairs;
    }
}
