/*
 * Shows a searchable phone directory read from a locally stored XML file and lets the user dial an
 * entry. onCreate picks a layout from the caller extra, wires the buttons, search box and list,
 * then starts a background thread that parses the file into initialArrayList. updateGUI, posted
 * back to the main thread, sorts that list by name into sortedArrayList and copies it into
 * finalArrayList, which is the list the adapter displays. Handler message 1 refreshes the list,
 * and message 100 reports a load failure and closes the screen. Typing refilters finalArrayList
 * from sortedArrayList, and tapping a row opens a dial dialog.
 */
package kr.go.meltavo.menu1;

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

public class NameList extends Activity {
	Context context;
	
	/**
	 * These static fields are shared by every instance, so opening another NameList overwrites
	 * them.
	 */
	static int intBackground;
	static int intListIcon;
	static int intTitle;

	int intUrl;

	static String strTitle = "";

	static int searchItem = 0;
	EditText et;

	ListView listView;
	ProgressBar progressbar;

	String xmlUrl;

	/**
	 * Scratch reference reused by DomParser for each item it builds.
	 */
	GeneralListItem generalListItem;

	/**
	 * Holds the parse output in file order, after the search-text filter.
	 */
	ArrayList<GeneralListItem> initialArrayList = new ArrayList<GeneralListItem>();
	/**
	 * Holds a copy of initialArrayList in name order; it is the source for live search.
	 */
	ArrayList<GeneralListItem> sortedArrayList = new ArrayList<GeneralListItem>();
	/**
	 * Backs the adapter. It must be cleared and refilled in place, never reassigned, or the
	 * adapter would keep showing the old list.
	 */
	ArrayList<GeneralListItem> finalArrayList = new ArrayList<GeneralListItem>();

	GeneralListAdapter glAdapter;


	/**
	 * 1 selects the search layout; 2 selects the search layout with an index bar, which is
	 * attached further down.
	 */
	static int intCaller = 0;
	static String strSelect = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.gc();

		Log.d("msg","GeneralList-1-000");
		// Every getExtras() lookup assumes the starting intent carries extras: caller, select,
		// background, title, backbutton, homebutton and intListIcon.
		intCaller = getIntent().getExtras().getInt("caller");
		strSelect = getIntent().getExtras().getString("select");

		switch(intCaller)
		{
		case 1:
			setContentView(R.layout.show_list_search_tabbar);//검색기능 포함한 일반리스트뷰
			break;
		case 2:
			setContentView(R.layout.show_list_search_tabbar_index);//검색기능 포함한 일반리스트뷰
			break;
		default:
			break;
		}


		context = getBaseContext();

		Log.d("디버그","GeneralList-1-0");

		progressbar = (ProgressBar)findViewById(R.id.show_list_search_progressbar);
		// The bar stays visible until updateGUI or handler message 1 hides it.
		progressbar.setVisibility(View.VISIBLE);

		// A file name, not a URL: DomParser opens it with openFileInput from the app's private
		// files directory.
		xmlUrl = "address.xml";
		Log.d("디버그", xmlUrl);

		intBackground = getIntent().getExtras().getInt("background");
		ImageView imgbg = (ImageView)findViewById(R.id.show_list_search_background);
		imgbg.setImageResource(intBackground);

		strTitle = getIntent().getExtras().getString("title");
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText(strTitle);


		//뒤로가기버튼
		Button btn = (Button)findViewById(R.id.back_button);
		btn.setBackgroundResource(getIntent().getExtras().getInt("backbutton"));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//홈버튼
		Button btnHome = (Button)findViewById(R.id.home_button);
		btnHome.setBackgroundResource(getIntent().getExtras().getInt("homebutton"));
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
				case R.id.home_button:
					Intent i = new Intent(context, MainMenu.class);
					// CLEAR_TOP finishes every activity above an existing MainMenu in the task, so
					// Home returns to it instead of stacking a new copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(i);

					break;

				default:
					break;
				}
			}
		});

		intListIcon = getIntent().getExtras().getInt("intListIcon");

		et = (EditText)findViewById(R.id.show_list_search_edit);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// The keyboard's Done or Next action hides the soft keyboard; otherwise a hardware
				// Enter key event does the same. Returning false leaves the default handling in
				// place.
				if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){

					softKeyBoardControl(et, false);
				}else if(event != null){
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

						softKeyBoardControl(et, false);

					}
				}


				return false;
			}
		});

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

				// Live search: the list is rebuilt from sortedArrayList, keeping only items whose
				// name contains the typed text. The match is case-sensitive, and empty text keeps
				// every item because contains("") is true. Copies get intListIcon as their icon.
				finalArrayList.clear();

				for(int i=0; i<sortedArrayList.size(); i++)
				{
					if(sortedArrayList.get(i).Name.contains(cs))
					{
						GeneralListItem g = new GeneralListItem(intListIcon, 
								sortedArrayList.get(i).Name,
								sortedArrayList.get(i).Division, 
								sortedArrayList.get(i).TelNo,
								sortedArrayList.get(i).DeptName, 
								sortedArrayList.get(i).Position, 
								sortedArrayList.get(i).Affairs);
						finalArrayList.add(g);
					}
				}

				// Message 1 makes the handler call notifyDataSetChanged so the ListView redraws
				// the filtered rows.
				handler.sendEmptyMessage(1);

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});




		listView  = (ListView)findViewById(R.id.show_list_search);

		// The adapter is bound to the finalArrayList instance itself, so later in-place changes
		// show after notifyDataSetChanged.
		glAdapter = new GeneralListAdapter(this,
				R.layout.show_list_cell_subtitle,
				finalArrayList);

		listView.setAdapter(glAdapter);

		switch(intCaller)
		{
		case 2:

			//listscroll
			IndexBar indexBar = (IndexBar) findViewById(R.id.indexbar);
			indexBar.setListView(listView);

			break;
		default:
			break;
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long arg3) {

				try
				{

					// pos indexes finalArrayList, the same list the adapter shows, so the dialog
					// matches the tapped row even while a search filter is active.
					final Dialog dialog = new Dialog(NameList.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.show_telephony_view);

					dialog.setCancelable(true);

					TextView content = (TextView) dialog.findViewById(R.id.contentText);
					content.setText(finalArrayList.get(pos).Name);

					final EditText telEdt = (EditText) dialog.findViewById(R.id.show_telephony_view_edittext);
					// The number goes into an editable field, so the user can change it before
					// dialing.
					telEdt.setText(finalArrayList.get(pos).TelNo);


					Button btnCall = (Button)dialog.findViewById(R.id.show_telephony_view_call_button);
					btnCall.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(telEdt != null)
							{
								try{
									// ACTION_DIAL opens the dialer with the number filled in; the
									// user still has to press call.
									Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ telEdt.getText()));
									startActivity(mIntent);
								}catch(Exception ex){ex.printStackTrace();}
							}
						}

					});

					Button btnCancel = (Button)dialog.findViewById(R.id.show_telephony_view_cancel_button);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.cancel();
						}

					});

					dialog.show();

				}catch(ActivityNotFoundException e){
					e.printStackTrace();
				}catch(Exception e)
				{
					Toast.makeText(NameList.this, e.toString(), Toast.LENGTH_LONG).show();
				}

			}
		});


		Log.d("getXML","getXML실행");

		Log.e(V.getTAG(), "shi  : " + xmlUrl);

		// Parsing runs off the main thread. Its results reach the UI only through the handler and
		// the posted doUpdateGUI.
		Thread thread = new Thread(null, runThreadProcessing, "XMLPARSING");

		thread.setUncaughtExceptionHandler(new ExceptionHandler());
		thread.start();

	}

	private Runnable runThreadProcessing = new Runnable(){
		public void run()
		{
			threadProcessing();
		}
	};

	/**
	 * Runs on the background thread. updateGUI is posted only after DomParser returns, so the main
	 * thread never sorts a list that is still being filled.
	 */
	private void threadProcessing()
	{
		DomParser(xmlUrl);
		handler.post(doUpdateGUI);
	}

	private Runnable doUpdateGUI = new Runnable(){
		public void run()
		{
			updateGUI();
		}
	};

	/**
	 * Runs on the main thread. It sorts by name, then shows the full sorted list, since DomParser
	 * has already applied the search text.
	 */
	private void updateGUI()
	{
		progressbar.setVisibility(View.GONE);

		sortInitialArraylistByName();

		finalArrayList.clear();
		for(int i=0; i<sortedArrayList.size(); i++)
		{
			finalArrayList.add(sortedArrayList.get(i));
		}

		handler.sendEmptyMessage(1);

	}

	/**
	 * Created while the activity object is built on the main thread, so messages and posted
	 * runnables run on the UI thread. Message 1 refreshes the list; message 100 shows a failure
	 * toast and finishes the activity.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				progressbar.setVisibility(View.GONE);

				glAdapter.notifyDataSetChanged();
			}
			else if(msg.what == 100)  //다운로드중 네트워크 패킷 송수신이 이루어지지 않았을 때.
			{
				Toast.makeText(NameList.this, "자료수신실패! \n네트워크 상태를 점검해 주세요!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	};



	/**
	 * Blocks the calling thread, polling V.finished_download once a second. The post-decrement
	 * compares 3, 2, 1, then 0, so message 100 is sent once, after about four seconds. The count
	 * then goes negative and never matches again, while the loop keeps waiting for the flag.
	 */
	void checkFinishedWriting()
	{
		int checkTime = 3;

		while(!V.finished_download)
		{
			try
			{
				Thread.sleep(1000);
			}catch(Exception e){}

			if(checkTime-- == 0)
			{
				handler.sendEmptyMessage(100);
			}

		}


	}

	/**
	 * Fills initialArrayList from the file's Item elements. A missing file leaves the stream null
	 * and the document null.
	 */
	private void DomParser(String addr)
	{

		//XML 로딩

		InputStream is = null;

		try
		{
			is = openFileInput(addr);

		}catch(IOException e){e.printStackTrace();}

		Document dom = null;

		try
		{

			if(is != null)
				dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is, null);

		}catch(Resources.NotFoundException e1){e1.printStackTrace();
		}catch(SAXException e1){e1.printStackTrace();
		}catch(IOException e1){e1.printStackTrace();
		}catch(ParserConfigurationException e1){e1.printStackTrace();
		}finally{
			// The stream is closed in finally, so it is released whether parsing succeeds or
			// throws.
			try{ if(is != null) is.close(); }catch(IOException e1){}
		}

		// A missing or broken file shows the failure and closes the screen.
		if(dom == null)
		{
			handler.sendEmptyMessage(100);
			return;
		}

		Element docEle = dom.getDocumentElement();

		// finalArrayList is emptied here, and updateGUI refills it once parsing is done.
		initialArrayList.clear();
		finalArrayList.clear();

		// Items are kept only if this text appears in any of their six fields; an empty box keeps
		// all of them.
		String tmpStr = et.getText().toString();

		// getElementsByTagName matches descendants at any depth, in document order.
		NodeList nl = docEle.getElementsByTagName("Item"); 

		if(nl != null && nl.getLength() > 0)
		{
			for(int i=0; i<nl.getLength(); i++)
			{
				Element entry = (Element)nl.item(i);

				// item(0) takes the first matching child tag, or null when the tag is absent.
				Element Name = (Element)entry.getElementsByTagName("Name").item(0);
				Element Division = (Element)entry.getElementsByTagName("Division").item(0);
				Element TelNo = (Element)entry.getElementsByTagName("TelNo").item(0);
				Element DeptName = (Element)entry.getElementsByTagName("DeptName").item(0);
				Element Position = (Element)entry.getElementsByTagName("Position").item(0);
				Element Affairs = (Element)entry.getElementsByTagName("Affairs").item(0);




				// A missing tag leaves "". An empty tag has no first child, so the resulting
				// exception is swallowed and the value still stays "". The same pattern repeats
				// for each field.
				String NameStr = "";
				try{

					if(Name != null)
						NameStr = Name.getFirstChild().getNodeValue();
					else
						NameStr = "";

				}catch(Exception e){}


				String DivisionStr = "";
				try{

					if(Division != null)
						DivisionStr = Division.getFirstChild().getNodeValue();
					else
						DivisionStr = "";

				}catch(Exception e){}

				String TelNoStr = "";
				try{
					if(TelNo != null)
						TelNoStr = TelNo.getFirstChild().getNodeValue();
					else
						TelNoStr = "";

				}catch(Exception e){}

				String DeptNameStr = "";
				try{
					if(DeptName != null)
						DeptNameStr = DeptName.getFirstChild().getNodeValue();
					else
						DeptNameStr = "";

				}catch(Exception e){}

				String PositionStr = "";
				try{
					if(Position != null)
						PositionStr = Position.getFirstChild().getNodeValue();
					else
						PositionStr = "";

				}catch(Exception e){}


				String AffairsStr = "";
				try{
					if(Affairs != null)
						AffairsStr = Affairs.getFirstChild().getNodeValue();
					else
						AffairsStr = "";

				}catch(Exception e){}

				// Entries with an empty name are dropped whatever their other fields contain.
				if(!NameStr.equals(""))
				{
					if(NameStr.contains(tmpStr) || 
							DivisionStr.contains(tmpStr) ||
							TelNoStr.contains(tmpStr) ||
							DeptNameStr.contains(tmpStr) ||
							PositionStr.contains(tmpStr) ||
							AffairsStr.contains(tmpStr))
					{
						// Builds a getList, whose constructor stores the values in the
						// GeneralListItem fields that the adapter and the search code read.
						generalListItem = new getList(intListIcon, NameStr,
								DivisionStr, 
								TelNoStr, 
								DeptNameStr, 
								PositionStr, 
								AffairsStr);

						initialArrayList.add(generalListItem);
					}

				}

			}

		}
	}

	/**
	 * Copies initialArrayList and sorts the copy, so the original file order is kept. Collator
	 * uses the default locale, and Collections.sort is stable, so equal names keep their file
	 * order.
	 */
	private void sortInitialArraylistByName()
	{
		sortedArrayList.clear();

		for(int i=0; i<initialArrayList.size(); i++)
		{
			sortedArrayList.add(initialArrayList.get(i));
		}

		Comparator<GeneralListItem> myComparator = new Comparator<GeneralListItem>(){ 

			private final Collator collator = Collator.getInstance();
			@Override 
			public int compare(GeneralListItem arg0, GeneralListItem arg1) { 
				return collator.compare(arg0.Name, arg1.Name); 
			} 
		};
		Collections.sort(sortedArrayList, myComparator); 
	}

	private void sortInitialArraylistByNum()
	{
		sortedArrayList.clear();

		for(int i=0; i<initialArrayList.size(); i++)
		{
			// A one-character number is padded, for example "7" becomes "07", so that it sorts
			// before "10". This changes the items in initialArrayList too.
			if(initialArrayList.get(i).TelNo.length() == 1)
				initialArrayList.get(i).TelNo = "0"+initialArrayList.get(i).TelNo;

			sortedArrayList.add(initialArrayList.get(i));
		}

		Comparator<GeneralListItem> myComparator = new Comparator<GeneralListItem>(){ 

			private final Collator collator = Collator.getInstance();
			@Override 
			public int compare(GeneralListItem arg0, GeneralListItem arg1) { 
				// The comparison is by text, not by number: "123" sorts before "45" because '1'
				// comes before '4'.
				return collator.compare(arg0.TelNo, arg1.TelNo); 
			} 
		};
		Collections.sort(sortedArrayList, myComparator); 
	}

	/**
	 * true shows the keyboard for et; false hides it using et's window token.
	 */
	public void softKeyBoardControl(EditText et, Boolean b)
	{
		if(b==true)
		{
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT); 
		}
		else
		{
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}
