/*
 * Shows a searchable phone directory: a background thread parses the stored address.xml into
 * entries of the selected division, then the UI thread sorts them by name and lists them. Typing
 * in the search box narrows the shown rows. Data moves from initialArrayList to sortedArrayList to
 * finalArrayList. The adapter is built on finalArrayList, so each refill of it is followed by
 * message 1 to the handler, which calls notifyDataSetChanged. Tapping a row opens a dialog that
 * can pass the number to the dialer, and a failed parse sends message 100, which shows an error
 * toast and closes the screen.
 */
package kr.go.meltavo.menu2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.go.meltavo.ExceptionHandler;
import kr.go.meltavo.MainMenu;
import kr.go.meltavo.R;
import kr.go.meltavo.common.IndexBar;
import kr.go.meltavo.common.V;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NameList2 extends Activity {
    /**
     * Entries from the file that passed the division and search filters, in file order; filled on
     * the parsing thread.
     */
    ArrayList<GeneralListItem2> initialArrayList = new ArrayList<GeneralListItem2>();
    /**
     * Copy of initialArrayList sorted by name; the search box filters from this list, not from the
     * file.
     */
    ArrayList<GeneralListItem2> sortedArrayList = new ArrayList<GeneralListItem2>();
    /**
     * The rows on screen. The adapter was built on this list, so it is cleared and refilled in
     * place rather than replaced.
     */
    ArrayList<GeneralListItem2> finalArrayList = new ArrayList<GeneralListItem2>();

    static String strTitle = "";

    ProgressBar progressbar;
    EditText et;

    GeneralListAdapter2 glAdapter;
    GeneralListItem2 generalListItem;
    Context context;
    ListView listView;

    static int searchItem = 0;

    /**
     * These statics are set from the launching intent's extras in onCreate and are shared by every
     * instance, so each launch overwrites them.
     */
    static int intCaller;
    static int intListIcon;
    int intUrl;
    static int intTitle, intBackground;
    /**
     * Division value an entry must equal exactly to be listed; taken from the "select" extra.
     */
    static String strSelect = "";
    String xmlUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        Log.d("msg", "GeneralList-1-000");
        // Extras are read without a null check, so the launching intent must carry them. Caller 1
        // picks the plain layout and caller 2 the layout with an index bar; any other value sets
        // no layout.
        intCaller = this.getIntent().getExtras().getInt("caller");
        strSelect = this.getIntent().getExtras().getString("select");

        switch (intCaller) {
            case 1:
                setContentView(R.layout.show_list_search_tabbar);
                break;
            case 2:
                setContentView(R.layout.show_list_search_tabbar_index);
                break;
        }
        context = getBaseContext();

        Log.d("디버그", "GeneralList-1-0");
        progressbar = (ProgressBar) findViewById(R.id.show_list_search_progressbar);
        progressbar.setVisibility(View.VISIBLE);
        // Name of the file in the app's private storage that DomParser opens with openFileInput.
        xmlUrl = "address.xml";

        Log.d("디버그", xmlUrl);
        //++배경삽입
        intBackground = this.getIntent().getExtras().getInt("background");
        ImageView imgbg = (ImageView) findViewById(R.id.show_list_search_background);
        imgbg.setImageResource(intBackground);
        //--배경삽입
        //++타이틀 Text삽입
        strTitle = this.getIntent().getExtras().getString("title");
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(strTitle);
        //++ back 버튼 클릭 삽입
        Button btn = (Button) findViewById(R.id.back_button);
        // Button images are resource ids passed in as extras.
        btn.setBackgroundResource(this.getIntent().getExtras().getInt("backbutton"));
        btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button btnHome = (Button) findViewById(R.id.home_button);
        btnHome.setBackgroundResource(this.getIntent().getExtras().getInt("homebutton"));
        btnHome.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.home_button: {
                        // 홈버튼
                        Intent i = new Intent(context, MainMenu.class);
                        // CLEAR_TOP brings back an existing MainMenu on the back stack and closes
                        // the screens above it, instead of stacking a new copy.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;
                    }
                }
            }
        });

        intListIcon = this.getIntent().getExtras().getInt("intListIcon");
        et = (EditText) this.findViewById(R.id.show_list_search_edit);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Hides the keyboard on Done, Next or a hardware Enter key. The null check guards
                // only the Enter test, because && binds before ||. Returning false lets the
                // editor's default action run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    softKeyBoardControl(et, false);

                }
                return false;
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Filtering restarts from the full sorted list on each change, so deleting
                // characters widens the result again.
                finalArrayList.clear();

                for (int i = 0; i < sortedArrayList.size(); i++) {
                    // The six fields are joined in order with no separator and searched
                    // case-sensitively for the typed text, so an empty query matches every entry.
                    // E.g. Name "Lee" and Division "Sales" give "LeeSales", which contains "Sal".
                    if ((sortedArrayList.get(i).Name + sortedArrayList.get(i).Division + sortedArrayList.get(i).TelNo + sortedArrayList.get(i).DeptName + sortedArrayList.get(i).Position + sortedArrayList.get(i).Affairs).contains(cs)) {
                        // Each hit is added as a new item carrying intListIcon, not as the sorted
                        // entry itself.
                        GeneralListItem2 item = new GeneralListItem2(intListIcon, sortedArrayList.get(i).Name, sortedArrayList.get(i).Division, sortedArrayList.get(i).TelNo, sortedArrayList.get(i).DeptName, sortedArrayList.get(i).Position, sortedArrayList.get(i).Affairs);
                        finalArrayList.add(item);
                    }
                }
                // update GUI
                handler.sendEmptyMessage(1);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView = (ListView) findViewById(R.id.show_list_search);
        // The adapter keeps finalArrayList, which the filter and updateGUI later refill.
        glAdapter = new GeneralListAdapter2(this, R.layout.show_list_cell_subtitle2, finalArrayList);
        listView.setAdapter(glAdapter);
        // Only the index-bar layout (caller 2) has an IndexBar to bind to the list.
        switch (intCaller) {
            case 2:
                IndexBar indexBar = (IndexBar) findViewById(R.id.indexbar);
                indexBar.setListView(listView);
                break;
            default:
                break;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int pos, long arg3) {
                try {
                    // pos indexes finalArrayList, the list the adapter shows.
                    final Dialog dialog = new Dialog(NameList2.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.show_telephony_view);
                    dialog.setCancelable(true);

                    TextView content = (TextView) dialog.findViewById(R.id.contentText);
                    content.setText(finalArrayList.get(pos).Name);

                    final EditText telEdt = (EditText) dialog.findViewById(R.id.show_telephony_view_edittext);
                    // The number goes into an editable field, and Call dials whatever the field
                    // holds at click time.
                    telEdt.setText(finalArrayList.get(pos).TelNo);

                    Button btnCall = (Button) dialog.findViewById(R.id.show_telephony_view_call_button);
                    btnCall.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (telEdt != null) {
                                try {
                                    // ACTION_DIAL opens the dialer with the number filled in; it
                                    // does not place the call.
                                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telEdt.getText())));
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }

                            }
                        }
                    });

                    Button btnCancel = (Button) dialog.findViewById(R.id.show_telephony_view_cancel_button);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // 취소
                            dialog.cancel();
                        }
                    });
                    dialog.show();

                } catch (ActivityNotFoundException err) {
                    err.printStackTrace();
                } catch (Exception err) {
                    // Any other failure while building the dialog is shown as a toast.
                    Toast.makeText(NameList2.this, err.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });



        Log.d("getXML", "getXML실행");
        Log.e(V.getTAG(), "shi  : " + xmlUrl);
        // Parsing runs off the UI thread; threadProcessing posts the result handling back through
        // the handler.
        Thread thread = new Thread(null, runThreadProcessing,
                "XMLPARSING");

        thread.setUncaughtExceptionHandler(new ExceptionHandler());
        thread.start();
    }

    private Runnable runThreadProcessing = new Runnable() {
        public void run() {
            threadProcessing();
        }
    };
    private Runnable doUpdateGUI = new Runnable() {
        public void run() {
            updateGUI();
        }
    };

    private void threadProcessing() {
        // DomParser fills initialArrayList. If it fails, it has already queued message 100 before
        // this post, so the handler shows the toast and finishes the activity first, and updateGUI
        // still runs afterwards.
        DomParser(xmlUrl);
        handler.post(doUpdateGUI);
    }

    /**
     * Runs on the UI thread after parsing ends. It sorts the parsed entries and shows all of them,
     * without reapplying any search text typed during loading.
     */
    private void updateGUI() {
        progressbar.setVisibility(View.GONE);
        sortInitialArraylistByName();
        finalArrayList.clear();

        for (int i = 0; i < sortedArrayList.size(); i++) {
            finalArrayList.add(sortedArrayList.get(i));
        }
        // update GUI
        handler.sendEmptyMessage(1);
    }

    /**
     * Created with the activity on the UI thread, so its messages and posted runnables run there.
     * Message 1 refreshes the list, and 100 reports a receive failure and closes the screen.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressbar.setVisibility(View.GONE);
                glAdapter.notifyDataSetChanged();
            } else if (msg.what == 100) {
                Toast.makeText(NameList2.this, "자료수신실패!" + " \n" + "네트워크 상태를 점검해 주세요!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    void checkFinishedWriting() {
        int i = 3;
        while (!V.finished_download) {
            try {
                Thread.sleep(1000);
            } catch (Exception err) {
            }
            if (i-- == 0) {
                handler.sendEmptyMessage(100);
            }
        }
    }

    // open data from location specified by addr as XML document
    private void DomParser(String addr) {
        InputStream is = null;
        Document dom = null;
        try {
            is = openFileInput(addr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // If the file could not be opened, is stays null, parsing is skipped and dom stays
            // null.
            if (is != null)
                dom = builder.parse(is, null); // Start parsing!

        } catch (Resources.NotFoundException err) {
            err.printStackTrace();
        } catch (SAXException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        } catch (ParserConfigurationException err) {
            err.printStackTrace();
        } finally {
            try {
                // Closed in finally whether or not parsing succeeded.
                if (is != null) is.close();
            } catch (IOException err) {
            }
        }

        // A missing or broken file shows the failure and closes the screen.
        if (dom == null) {
            handler.sendEmptyMessage(100);
            return;
        }

        Element docEle = dom.getDocumentElement();
        initialArrayList.clear();
        finalArrayList.clear();
        String Name = "";
        String Division = "";
        String TelNo = "";
        String DeptName = "";
        String Position = "";
        String Affairs = "";
        // The current search text also filters at load time. An entry that does not match it then
        // is never added, so clearing the box later cannot bring that entry back.
        String tmpStr = et.getText().toString();
        // getElementsByTagName searches all descendants, so nested Item elements are included too.
        NodeList nl = docEle.getElementsByTagName("Item");
        if (nl != null && nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                Element EventElement = (Element) nl.item(i);
                // Only the first child element with each tag name is used; later ones are ignored.
                Element Name1 = (Element) EventElement
                        .getElementsByTagName("Name").item(0);
                Element Division1 = (Element) EventElement
                        .getElementsByTagName("Division").item(0);
                Element TelNo1 = (Element) EventElement
                        .getElementsByTagName("TelNo").item(0);
                Element DeptName1 = (Element) EventElement
                        .getElementsByTagName("DeptName").item(0);
                Element Position1 = (Element) EventElement
                        .getElementsByTagName("Position").item(0);
                Element Affairs1 = (Element) EventElement
                        .getElementsByTagName("Affairs").item(0);

                // A missing tag gives an empty string. An empty tag has a null first child, so the
                // call throws inside the try and the field also stays empty.
                Name = "";
                try {
                    if (Name1 != null)
                        Name = Name1.getFirstChild().getNodeValue();
                    else Name = "";
                } catch (Exception err) {
                }
                Division = "";
                try {
                if (Division1 != null)
                    Division = Division1.getFirstChild().getNodeValue();
                else Division = "";
                } catch (Exception err) {
                }
                TelNo = "";
                try {
                if (TelNo1 != null)
                    TelNo = TelNo1.getFirstChild().getNodeValue();
                else TelNo = "";
                } catch (Exception err) {
                }
                DeptName = "";
                try {
                    if (DeptName1 != null)
                        DeptName = DeptName1.getFirstChild().getNodeValue();
                    else DeptName = "";
                } catch (Exception err) {
                }
                Position = "";
                try {
                    if (Position1 != null)
                        Position = Position1.getFirstChild().getNodeValue();
                    else Position = "";
                } catch (Exception err) {
                }
                Affairs = "";
                try {
                    if (Affairs1 != null)
                        Affairs = Affairs1.getFirstChild().getNodeValue();
                    else Affairs = "";
                } catch (Exception err) {
                }
                // An entry is kept only if it has a name, its Division equals strSelect exactly,
                // and some field contains the search text. E.g. with strSelect "A", an entry whose
                // Division is "AB" is dropped.
                if (!Name.equals("") && Division.equals(strSelect) && ((Name.contains(tmpStr)) || (Division.contains(tmpStr)) || (TelNo.contains(tmpStr)) || (DeptName.contains(tmpStr)) || (Position.contains(tmpStr)) || (Affairs.contains(tmpStr)))) {
                    generalListItem = new getList2(intListIcon,
                            Name, Division, TelNo, DeptName, Position, Affairs);
                    initialArrayList.add(generalListItem);
                }
            }

        }
    }

    private void sortInitialArraylistByName() {
        // Rebuilt from scratch on each call, so repeated updates do not duplicate entries.
        sortedArrayList.clear();
        for (int i = 0; i < initialArrayList.size(); i++) {
            sortedArrayList.add(initialArrayList.get(i));
        }
        Comparator<GeneralListItem2> myComparator = new Comparator<GeneralListItem2>() {
            // A Collator for the default locale orders names by that language's rules instead of
            // raw character codes.
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(GeneralListItem2 arg0, GeneralListItem2 arg1) {
                return collator.compare(arg0.Name, arg1.Name);
            }
        };
        // Collections.sort is stable, so entries with equal names keep their file order.
        Collections.sort(sortedArrayList, myComparator);
    }
    private void sortInitialArraylistByNum() {
        sortedArrayList.clear();
        for (int i = 0; i < initialArrayList.size(); i++) {
            if (initialArrayList.get(i).TelNo.length() == 1) initialArrayList.get(i).TelNo = "0" + initialArrayList.get(i).TelNo;
            sortedArrayList.add(initialArrayList.get(i));
        }
        Comparator<GeneralListItem2> myComparator = new Comparator<GeneralListItem2>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(GeneralListItem2 arg0, GeneralListItem2 arg1) {
                return collator.compare(arg0.TelNo, arg1.TelNo);
            }
        };
        Collections.sort(sortedArrayList, myComparator);
    }

    // Soft Key Board Control
    public void softKeyBoardControl(EditText et, Boolean b) {
        // true shows the keyboard for et; false hides it using et's window token.
        if (b) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                    .showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        } else {
            InputMethodManager mgr = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }
}
