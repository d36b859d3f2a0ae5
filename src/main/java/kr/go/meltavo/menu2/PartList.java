/*
 * Lists department names read from a locally stored XML file and lets the user narrow them by
 * typing. onCreate wires the views and starts a background thread that parses the file into
 * initialArrayList. The result is posted back to the main thread, copied and sorted into
 * sortedArrayList, and copied into finalArrayList, the list the adapter shows. Each text change
 * refilters sortedArrayList into finalArrayList, handler message 1 redraws the list, and tapping a
 * row opens NameList2 for that department.
 */
package kr.go.meltavo.menu2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class PartList extends Activity
{
	EditText et;
	ListView listView;
	String xmlUrl;
	int intUrl;
	static int intTitle;
	static int intListIcon;
	GeneralListAdapter glAdapter;
	ProgressBar progressbar;
	Context context;
	static int intBackground;
    static int searchItem = 0;
    static String strTitle = "";
	GeneralListItem generalListItem;
	/**
	 * initialArrayList holds parsed items in file order, sortedArrayList a collated copy that the
	 * search filter reads, and finalArrayList is the adapter's backing list; row clicks index into
	 * finalArrayList, so it must match what the list shows.
	 */
	ArrayList<GeneralListItem> initialArrayList= new ArrayList<GeneralListItem>();
    ArrayList<GeneralListItem> sortedArrayList= new ArrayList<GeneralListItem>();
    ArrayList<GeneralListItem> finalArrayList= new ArrayList<GeneralListItem>();

    private InputMethodManager imm;

	private Runnable runThreadProcessing = new Runnable()
	{
		public void run()
		{
			threadProcessing();
		}
	};

	private Runnable doUpdateGUI = new Runnable()
	{
		public void run()
		{
			updateGUI();
		}
	};
	
	/**
	 * Created on the main thread, so its messages run there: what 1 hides the progress bar and
	 * redraws the list from finalArrayList, what 100 reports a failed download and closes the
	 * screen.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				progressbar.setVisibility(View.GONE);
				glAdapter.notifyDataSetChanged();
			}
			else if(msg.what == 100)
			{
				Toast.makeText(PartList.this, "자료수신실패! \n네트워크 상태를 점검해 주세요!", Toast.LENGTH_SHORT).show();
				PartList.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		System.gc();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		if(screenWidth == 800)
			setContentView(R.layout.show_list_search_tabbar_index);
		else
			setContentView(R.layout.show_list_search_tabbar_index);
		
		context = this.getBaseContext();

		progressbar = (ProgressBar) findViewById(R.id.show_list_search_progressbar);
		progressbar.setVisibility(View.VISIBLE);

		// intUrl is fixed at 1000, so the check below always picks depart.xml.
		intUrl = 1000;

		if(intUrl < 2000)
			xmlUrl = "depart.xml";
		else
			xmlUrl = "address.xml";

		// The caller must supply background, title, backbutton, homebutton and intListIcon in the
		// extras; all but title are resource ids.
		intBackground = this.getIntent().getExtras().getInt("background");
		ImageView imgbg = (ImageView)findViewById(R.id.show_list_search_background);
		imgbg.setImageResource(intBackground);

        strTitle = this.getIntent().getExtras().getString("title");
        TextView  title	= (TextView)findViewById(R.id.title_text);
		title.setText(strTitle);

		Button btn			= (Button)findViewById(R.id.back_button);
		btn.setBackgroundResource(getIntent().getExtras().getInt("backbutton"));
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PartList.this.finish();
			}
		});

	  	Button btnHome		= (Button)findViewById(R.id.home_button);
	  	btnHome.setBackgroundResource(getIntent().getExtras().getInt("homebutton"));
		btnHome.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				switch(v.getId())
				{
					case R.id.home_button:	Intent i = new Intent(context, MainMenu.class);
											// CLEAR_TOP closes the activities above an existing
											// MainMenu in the task rather than leaving them on the
											// back stack.
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
											break;
				}
			}
        });

	  	intListIcon = getIntent().getExtras().getInt("intListIcon");
	  	
	  	et = (EditText) findViewById(R.id.show_list_search_edit);
	  	et.setOnEditorActionListener(new TextView.OnEditorActionListener()
	  	{   
	  		@Override
	  		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	  		{
	  			// Done, Next or the Enter key hides the keyboard; returning false leaves the
	  			// editor's default handling in place.
	  			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
	  			{
	  				softKeyBoardControl(et, false);
	  			}
	  			return false;
	  		}
	  	});
	  	
		et.addTextChangedListener(new TextWatcher()
		{
			// Rebuilds finalArrayList from the sorted list by substring match, so the result stays
			// sorted: sorted names A, AB, B with input A leave A and AB, and empty input keeps
			// every name. New items carry intListIcon.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				finalArrayList.clear();

				for(int i=0; i<sortedArrayList.size(); i++)
				{
					if(sortedArrayList.get(i).DeptName.contains(s))
					{
						GeneralListItem generalListItem = new GeneralListItem(intListIcon, sortedArrayList.get(i).DeptName);
						finalArrayList.add(generalListItem);
					}
				}

				handler.sendEmptyMessage(1);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void afterTextChanged(Editable s){}
		});


		listView = (ListView) findViewById(R.id.show_list_search);
		glAdapter = new GeneralListAdapter(this, R.layout.show_list_cell, finalArrayList);
		listView.setAdapter(glAdapter);

		IndexBar indexBar = (IndexBar) findViewById(R.id.indexbar);
        indexBar.setListView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Opens NameList2 for the tapped row; position counts rows of finalArrayList, and
				// the name goes out both as title and as select, with caller set to 1.
				Intent i = new Intent(PartList.this, NameList2.class);

				i.putExtra("title", finalArrayList.get(position).DeptName.toString());
				i.putExtra("background", R.drawable.back_for_waiting);
				i.putExtra("backbutton", R.drawable.back_button);
				i.putExtra("homebutton", R.drawable.home_button);
				i.putExtra("intListIcon", R.drawable.infoicon);
				i.putExtra("caller", 1);
				i.putExtra("select", finalArrayList.get(position).DeptName.toString());
				startActivity(i);
			}
		});

		Log.d("getXML", "getXML실행");
		Log.e(V.getTAG(), "shi  : " + xmlUrl);

		// Parsing runs off the main thread; exceptions escaping it go to ExceptionHandler.
		Thread thread = new Thread(null, runThreadProcessing, "XMLPARSING");
		thread.setUncaughtExceptionHandler(new ExceptionHandler());
		thread.start();

	}

	/**
	 * Runs on the parse thread: parses first, then posts updateGUI to the main-thread handler so
	 * the lists change only after parsing is done.
	 */
	private void threadProcessing() {
		DomParser(xmlUrl);
		handler.post(doUpdateGUI);
	}



	/**
	 * Runs on the main thread after parsing; sortedArrayList already holds only names that matched
	 * the search text when parsing began.
	 */
	private void updateGUI(){
		progressbar.setVisibility(View.GONE);

		sortInitialArraylistByName();

		finalArrayList.clear();

		for(int i=0; i<sortedArrayList.size(); i++){
			finalArrayList.add(sortedArrayList.get(i));
		}

		handler.sendEmptyMessage(1);
	}
	
	
	/****************************************
	* 함수명 : checkFinishedWriting
	* 기능 기술 : 데이터 다운로드 여부 확인
	 *****************************************/
	void checkFinishedWriting(){
		// Polls V.finished_download once a second; timeout counts 3, 2, 1, 0, so message 100 is
		// sent once, after the fourth wait, and polling goes on until the flag is set.
		int timeout = 3;
		
		while(!V.finished_download){
			try{
				Thread.sleep(1000);
			}catch(Exception e){
			}
			
			if(timeout == 0)
				handler.sendEmptyMessage(100);
			timeout--;
		}
	}

	private void DomParser(String addr){
		InputStream is = null;
		
		// openFileInput reads from the app's private files directory, so the XML must already be
		// saved there; a missing file leaves is null.
		try {
			is = openFileInput(addr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Document dom = null;
		try {
			if (is != null)
				dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is, null);
		} catch(Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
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

		String DeptNameStr = "";
		String tmpStr="";

		// Items are kept only if their name contains this search text; with an empty field every
		// nonempty name is kept.
		tmpStr = et.getText().toString();

		NodeList nl = docEle.getElementsByTagName("Item");
		
		if (nl != null && nl.getLength() > 0){
			for (int i = 0; i < nl.getLength(); i++){
				// Only the first DeptName under each Item is read; a missing element, or one with
				// no text child through the caught exception, yields an empty name, which is
				// skipped.
				Element DeptName = (Element)((Element) nl.item(i)).getElementsByTagName("DeptName").item(0);				
				try{
					DeptNameStr = (DeptName != null ? DeptName.getFirstChild().getNodeValue() : "");
				}catch(Exception e){
					DeptNameStr = "";
				}

				if(!DeptNameStr.equals(""))
				{
					if(DeptNameStr.contains(tmpStr))
					{
						generalListItem = new getList(intListIcon, DeptNameStr);
						initialArrayList.add(generalListItem);
					}
				}

			}
		}
	}
	
	/**
	 * Copies initialArrayList before sorting so the parse order stays intact; the Collator orders
	 * names by the default locale's rules rather than raw char codes.
	 */
	private void sortInitialArraylistByName(){
		sortedArrayList.clear();

		for(int i=0; i<initialArrayList.size(); i++){
			sortedArrayList.add(initialArrayList.get(i));
		}

		Comparator<GeneralListItem> myComparator;
	    myComparator = new Comparator<GeneralListItem>()
        {

            private final Collator collator = Collator.getInstance();

            public int compare(GeneralListItem arg0, GeneralListItem arg1)
            {
                return collator.compare(arg0.DeptName, arg1.DeptName);
            }
        };
		
        Collections.sort(sortedArrayList, myComparator);
	}
	
	/**
	 * true shows the keyboard for et, false hides it through the field's window token.
	 */
	public void softKeyBoardControl(EditText et, Boolean b){
		if(b)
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
