/*
 * Runs the guessing screen for one product. onCreate reads the product and level identifiers from
 * the launching intent, wires every control, starts the product request with GuessResultListener,
 * then reads the stored GuessRecord to choose which panel shows. Typed answers go through
 * checkAnswer, which compares them with the answers list and writes the outcome to
 * GuessRecordStore; the click handler then plays a sound, grants hints, may unlock the next level
 * and acts on resultState. Hints from hitTexts are revealed one at a time and paid for from the
 * stored hint balance. Sharing and help go through shareOrGift, which relies on onResume having
 * set GuessMovie.currentActivity to this screen.
 */
package com.bratalor.movie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bratalor.R;
import com.weibo.sdk.android.b_2;

import android.core.AndroidUtils;
import android.core.DeviceUtils;
import android.core.FileUtils;
import android.core.Guid;
import android.core.NinePatchRenderer;
import android.infrastructure.PlanetPreferences;
import app.api.ClientConfigurationsRequest;
import app.api.product.ProductRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class MainGuessActivity extends SherlockActivity {

	/**
	 * Serves both as the preferences file name and as the key inside it; with nothing stored,
	 * sound defaults to on.
	 */
	private final String soundSwitchKey = "soundSwitch";
	
	private ProductRequest productRequest;  
	/**
	 * productId keys the GuessRecordStore record and the product request, and must be present
	 * because onCreate calls productId.toString().
	 */
	Guid productId;
	Guid productFavoriteFamilyId;
	Guid categoryId;
	Guid productFamilyId;
	String title;
	/**
	 * index selects this level's slot in GuessMovie.levelUnlocked, while position is this
	 * product's slot in SubMenuActivity.cachedItems and is what the previous and next arrows move.
	 */
	int index;	
	int position;
	/**
	 * Passed with categoryId to GuessRecordStore.getRightPercent to get the level's share of right
	 * answers.
	 */
	int itemCount;
	/**
	 * When true, a right answer never unlocks the next level.
	 */
	boolean isActivityLevel;
		
	TextView rightAnswerText;
	
	/**
	 * Stays null until onCreate reads it after starting the request, and is re-read after each
	 * paid hint.
	 */
	GuessRecord record;
	/**
	 * Accepted answers as Strings in a raw list; checkAnswer compares input against them, and
	 * addAnswer keeps out null and empty entries.
	 */
	ArrayList answers = new ArrayList();
	/**
	 * Hint texts in display order; the screen only ever shows a leading run of this list.
	 */
	ArrayList hitTexts = new ArrayList();
	
	Button answerButton;
	EditText answerEdit;
	String answerText;
	ImageView movieImage;
	
	ImageButton helpButton;
	ImageButton hitButton;
	
	private View guessDetailView;
	private View guessCompletedView;
	private View answerEditView;
	
	ImageView previousImage;
	ImageView nextImage;
	
	/**
	 * The enlarged image screen opens only when this is non-null and not Guid.EMPTY; it also forms
	 * part of the cached image file name used for sharing.
	 */
	Guid imageId;
	
	
	
		
	private SharedPreferences preferences;

	SoundPool soundPool;
	/**
	 * Sound ids returned by SoundPool.load; each is passed to play only while soundOn is true.
	 */
	int correctSound,nearlySound,errorSound,crossSound,unlockSound;
	boolean soundOn;		
	
	long resultState = -1 ;   // 2: opens the winning screen, 1: grants bonus hits
	String pieceName;
	String pieceImageList = ""; 
	String pieceDescription;
	
		
	/**
	 * Cast to int when added to the stored hint balance.
	 */
	long bonusHits = 0; // bonus hits granted on a right answer

	/**
	 * Full screen width and 35% of screen height; they size the placeholder image and appear in
	 * the cached image file name.
	 */
	int imageWidth;
	int imageHeight;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	String introContent;
	
	/**
	 * Link targets for the three icons, which start disabled; each stays empty until it is
	 * assigned.
	 */
	String webUrl1 = "";
	String webUrl2 = "";
	String webUrl3 = "";
	
	ImageView imageIcon1,imageIcon2,imageIcon3;
	
	/**
	 * Recomputed on each shareOrGift call; for "gift" it is replaced by WinningActivity.imagePath.
	 */
	String imagePath;
	
	String shareContent = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guess_movie_view);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		
		
		Drawable abDrawable = getResources().getDrawable(R.drawable.actionbar_bg);			 
		actionBar.setBackgroundDrawable(abDrawable);			

		
		// Loaded before any sound can play, because every play call checks soundOn.
		preferences = getSharedPreferences(soundSwitchKey,Context.MODE_PRIVATE); 
		
		soundOn = preferences.getBoolean(soundSwitchKey, true);
		
		// SoundPool takes up to 10 streams of the music stream type, with quality 0.
		soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC,0);
		// Every sound gets load priority 1, and each returned id is kept for later play calls.
		correctSound = soundPool.load(this, R.raw.correct, 1);
		nearlySound = soundPool.load(this, R.raw.nearly, 1);
		errorSound = soundPool.load(this, R.raw.error, 1);
		crossSound = soundPool.load(this, R.raw.cross, 1);
		unlockSound = soundPool.load(this, R.raw.unlock, 1);
		
		//获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);		
		// Example: a 1080 by 1920 display gives imageWidth 1080 and imageHeight (int)(1920*0.35) =
		// 672.
		imageWidth = displayMetrics.widthPixels;
		imageHeight = (int)(displayMetrics.heightPixels*0.35);	
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Identifiers arrive as Serializable extras and are cast back to Guid.
		productId = (Guid) bundle.get("productId");		
		productFavoriteFamilyId = (Guid) bundle.get("productFavoriteFamilyId");
		categoryId = (Guid) bundle.get("categoryId");
		productFamilyId = (Guid)bundle.get("productFamilyId");
		title = intent.getStringExtra("title");		
		// When an extra is absent, the numbers default to 0 and isActivityLevel to false.
		index = intent.getIntExtra("index", 0);	
		position = intent.getIntExtra("position", 0);	
		itemCount = intent.getIntExtra("itemCount", 0);	
		isActivityLevel = intent.getBooleanExtra("isActivityLevel", false);
		
		productRequest = new ProductRequest(productId,Integer.MAX_VALUE);

				
		loadingView = findViewById(R.id.loading);
		hitCountText = (TextView)findViewById(R.id.hit_text_and_count);		
		answerButton = (Button)findViewById(R.id.answer);
		answerEdit = (EditText)findViewById(R.id.anwser_edit);
		movieImage = (ImageView)findViewById(R.id.movie_image);
		shareButton = (Button)findViewById(R.id.share_btn);
		
		helpButton = (ImageButton)findViewById(R.id.help_btn);
		
		hitButton = (ImageButton)findViewById(R.id.hit_btn);
		
		guessDetailView = findViewById(R.id.guess_detail);
		guessCompletedView = findViewById(R.id.guess_completed);
		answerEditView = findViewById(R.id.answer_edit_view);
		
		rightAnswerText= (TextView)findViewById(R.id.right_answer);
		
		previousImage = (ImageView)findViewById(R.id.pre_image);
		nextImage = (ImageView)findViewById(R.id.next_image);
		
		// Passes the current introContent as the "content" extra to the text dialog.
		findViewById(R.id.more_introduction_view).setOnClickListener(new OnClickListener(){
			public void onClick(View v){					
				Intent intent = new Intent(MainGuessActivity.this,TextDialogActivity.class);
				intent.putExtra("content",introContent);
				startActivity(intent);
			}
		});
		
		// Hint and help buttons start disabled; nothing in onCreate enables them.
		hitButton.setEnabled(false);
		helpButton.setEnabled(false);	
				
		imageIcon1 = (ImageView)findViewById(R.id.image_icon_1);
		imageIcon2 = (ImageView)findViewById(R.id.image_icon_2);
		imageIcon3 = (ImageView)findViewById(R.id.image_icon_3);
		
		// The link icons start disabled while their URLs are still empty.
		imageIcon1.setEnabled(false);		
		imageIcon2.setEnabled(false);
		imageIcon3.setEnabled(false);
		
		imageIcon1.setOnClickListener(new OnClickListener(){
			public void onClick(View v){			
				// Any exception from building or starting the view intent, such as no app to open
				// the link, becomes a short toast rather than a crash.
				try{					
					startActivity(AndroidUtils.createViewIntent(webUrl1));					
				}catch(Exception ex){
					Toast.makeText(MainGuessActivity.this, "您的手机没有安装浏览器，请安装。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		imageIcon2.setOnClickListener(new OnClickListener(){
			public void onClick(View v){				
				try{					
					startActivity(AndroidUtils.createViewIntent(webUrl2));
				}catch(Exception ex){
					Toast.makeText(MainGuessActivity.this, "您的手机没有安装浏览器，请安装。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		imageIcon3.setOnClickListener(new OnClickListener(){
			public void onClick(View v){				
				try{
					startActivity(AndroidUtils.createViewIntent(webUrl3));
				}catch(Exception ex){
					Toast.makeText(MainGuessActivity.this, "您的手机没有安装浏览器，请安装。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//定制答题Layout
		RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) guessDetailView.getLayoutParams();
		// Example: on a 1920-pixel-tall screen the guess panel gets 864 pixels and the completed
		// panel 1056; the two shares add up to the full height.
		param.height = (int)(displayMetrics.heightPixels*0.45);
		guessDetailView.setLayoutParams(param);
		
		param = (android.widget.RelativeLayout.LayoutParams) guessCompletedView.getLayoutParams();
		param.height = (int)(displayMetrics.heightPixels*0.55);
		guessCompletedView.setLayoutParams(param);
		
		// record has not been read yet at this point in onCreate, so the hint group starts hidden.
		if(record!=null){
			showHits(record.shownHitCount);	
		}else{
			findViewById(R.id.hit_group_view).setVisibility(View.GONE);
			findViewById(R.id.hit_group_top).setVisibility(View.GONE);
		}
			
		// The label is the hint string followed by the stored global balance in parentheses.
		hitCountText.setText(getString(R.string.hit)+"("+GuessRecordStore.getHitCount(this)+")");	
		
		shareButton.setOnClickListener(new OnClickListener(){	
			public void onClick(View s){
				// Disabling at once and posting a task for 1000 ms later keeps a double tap from
				// starting two shares.
				shareButton.setEnabled(false);
				shareButton.postDelayed(new EnableFirstButton(MainGuessActivity.this),1000);
				try {
					shareOrGift("share");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		
		helpButton.setOnClickListener(new OnClickListener(){
			public void onClick(View s){
				helpButton.setEnabled(false);
				helpButton.postDelayed(new EnableSecondButton(MainGuessActivity.this),1000);
				try {
					// "help" matches neither "share" nor "gift", so shareOrGift falls through to
					// GuessMovie.helpText.
					shareOrGift("help");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		
		hitButton.setOnClickListener(new OnClickListener(){
			public void onClick(View s){
				// Three checks in order: a balance above zero, a loaded record, and an unrevealed
				// hint. Example: shownHitCount 1, three hint texts and balance 5 reveal two hints,
				// store 2 and leave a balance of 4. With a null record the click does nothing and
				// shows no toast.
				if(GuessRecordStore.getHitCount(MainGuessActivity.this)>0){
					if(record!=null){
						if(hitTexts.size()>record.shownHitCount){
							showHits(record.shownHitCount+1);
							GuessRecordStore.setShownHitCount(productId, record.shownHitCount+1);	
							// The record is re-read so record.shownHitCount picks up the stored
							// increment before the next click.
							record = GuessRecordStore.findRecord(productId.toString());
							GuessRecordStore.addHitCount(MainGuessActivity.this, -1);
							hitCountText.setText(getString(R.string.hit)+"("+GuessRecordStore.getHitCount(MainGuessActivity.this)+")");	
						}else{
							Toast.makeText(MainGuessActivity.this, R.string.no_more_hit_in_this_product, Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(MainGuessActivity.this, R.string.no_more_hit, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		movieImage.setOnClickListener(new OnClickListener(){		
			public void onClick(View s){
				if(imageId!=null&&!Guid.EMPTY.equals(imageId)){
					Intent intent = new Intent(MainGuessActivity.this,GuestureImageViewActivity.class);
					intent.putExtra("imageId", imageId.toString());
					startActivity(intent);
				}
			}
		});
		// Draws the default nine-patch background at the computed image size as the starting
		// picture.
		movieImage.setImageBitmap(NinePatchRenderer.renderNinePatch(R.drawable.default_image_bg, imageWidth, imageHeight, this));
				
		// answers is still empty at this point, so the answer button starts disabled.
		if(answers.size()==0){
			answerButton.setEnabled(false);
		}else{
			answerButton.setEnabled(true);			
		}
		
		answerButton.setOnClickListener(new OnClickListener(){		
			public void onClick(View v){					
				answerText = answerEdit.getText().toString();				
				// Empty input does nothing: no sound, no toast and no record write.
				if(!TextUtils.isEmpty(answerText)){
					int checkResult = checkAnswer(answers,answerText);
					if(checkResult == 2){  //right
						rightAnswerText.setText(answerText);
						// Each right answer adds one hint to the stored balance, before any bonus
						// from resultState 1.
						GuessRecordStore.addHitCount(MainGuessActivity.this, 1);
						if(soundOn){
							soundPool.play(correctSound, 1, 1, 0, 0, 1);	
						}
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						// Hides the keyboard because checkAnswer has just hidden the input panel.
						imm.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);
						int percent = GuessRecordStore.getRightPercent(categoryId,itemCount);
						// Unlocks only outside activity levels and only when the right share is
						// above 70, so 71 passes and 70 does not. The flag is set before the
						// unlock screen starts, so later right answers skip this.
						if(!isActivityLevel&&percent>70){
							if(!(Boolean)GuessMovie.levelUnlocked.get(index)){
								if(soundOn){
									soundPool.play(unlockSound, 1, 1, 0, 0, 1);
								}
								GuessMovie.levelUnlocked.set(index, true);
								Intent intent = new Intent(MainGuessActivity.this, UnlockNextLevelActivity.class);
								intent.putExtra("index",index);
								intent.putExtra("levelName",title);
								startActivity(intent);
							}
						}
						// resultState starts at -1, so neither branch runs unless it has been set
						// to 2 or 1.
						if(resultState==2){
							if(soundOn){
								soundPool.play(crossSound, 1, 1, 0, 0, 1);							
							}
							Intent intent = new Intent(MainGuessActivity.this, WinningActivity.class);
							intent.putExtra("pieceNameString",pieceName);
							intent.putExtra("pieceDescriptionString",pieceDescription);
							intent.putExtra("pieceImageListString",pieceImageList);
							// Identifiers are sent as Serializable extras, the same form onCreate
							// reads them in; the category goes under "productCategoryId".
							Bundle bundle = new Bundle();
							bundle.putSerializable("productFavoriteFamilyId", productFavoriteFamilyId);
							bundle.putSerializable("productFamilyId", productFamilyId);
							bundle.putSerializable("productCategoryId", categoryId);
							bundle.putSerializable("productId", productId);
							intent.putExtras(bundle);
							startActivity(intent); 
						}else if(resultState==1){
							if(soundOn){
								soundPool.play(crossSound, 1, 1, 0, 0, 1);		
							}
							GuessRecordStore.addHitCount(MainGuessActivity.this, (int)bonusHits);
							Toast.makeText(MainGuessActivity.this, getString(R.string.get_more_hit)+bonusHits, Toast.LENGTH_SHORT).show();
						}
										
					}else if(checkResult==1){
						if(soundOn){
							soundPool.play(nearlySound, 1, 1, 0, 0, 1);		
						}
						Toast.makeText(MainGuessActivity.this, R.string.more_or_less_toast, Toast.LENGTH_SHORT).show();
					}else{
						if(soundOn){
							soundPool.play(errorSound, 1, 1, 0, 0, 1);
						}
						Toast.makeText(MainGuessActivity.this, R.string.error_toast, Toast.LENGTH_SHORT).show();
					}	
					
				}
			}
		});	 
		
		GuessMovie.httpEngine.invoke(productRequest, 4,true,new GuessResultListener(this)); 	
		
		// Read after all listeners are set up, so the panel choice below follows the stored state
		// for this product.
		record = GuessRecordStore.findRecord(productId.toString());
		
		// isRight 1 shows the completed panel with the stored answer. 2 puts the stored custom
		// answer back in the edit box and leaves visibility as the layout defines it. Anything
		// else, or no record, shows the guess and input panels.
		if(record!=null&&record.isRight==1){
			guessDetailView.setVisibility(View.GONE);
			answerEditView.setVisibility(View.GONE);
			guessCompletedView.setVisibility(View.VISIBLE);	
			rightAnswerText.setText(record.customAnswer);
		}else if(record!=null&&record.isRight==2){
			answerEdit.setText(record.customAnswer);	
		}
		else{
			guessDetailView.setVisibility(View.VISIBLE);
			answerEditView.setVisibility(View.VISIBLE);
			guessCompletedView.setVisibility(View.GONE);
		}
			
		previousImage.setOnClickListener(new OnClickListener(){
			public void onClick(View s){	
				// Disabling first keeps a second tap from launching two screens.
				previousImage.setEnabled(false);
				// position may move down only while above 0, and up only while below
				// cachedItems.size()-1. The new screen gets the product at the new position, and
				// this one finishes so it is replaced rather than stacked.
				if(position>0){
					position--;
					Intent intent = new Intent(MainGuessActivity.this,MainGuessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("categoryId", categoryId);
					bundle.putSerializable("productFamilyId", productFamilyId);					
					bundle.putSerializable("productId", (Serializable) SubMenuActivity.cachedItems.get(position));
					bundle.putSerializable("productFavoriteFamilyId",productFavoriteFamilyId);
					intent.putExtras(bundle);
					intent.putExtra("index", index);
					intent.putExtra("position", position);
					intent.putExtra("itemCount", itemCount);
					intent.putExtra("title", title);
					intent.putExtra("isActivityLevel", isActivityLevel);
					startActivity(intent);
					MainGuessActivity.this.finish();
				}else{
					Toast.makeText(MainGuessActivity.this, R.string.first_now, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		nextImage.setOnClickListener(new OnClickListener(){
			public void onClick(View s){
				nextImage.setEnabled(false);
				if(position<SubMenuActivity.cachedItems.size()-1){
					position++;
					Intent intent = new Intent(MainGuessActivity.this,MainGuessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("categoryId", categoryId);
					bundle.putSerializable("productFamilyId", productFamilyId);					
					bundle.putSerializable("productId", (Serializable) SubMenuActivity.cachedItems.get(position));
					bundle.putSerializable("productFavoriteFamilyId",productFavoriteFamilyId);
					intent.putExtras(bundle);
					intent.putExtra("index", index);
					intent.putExtra("position", position);
					intent.putExtra("itemCount", itemCount);
					intent.putExtra("title", title);
					intent.putExtra("isActivityLevel", isActivityLevel);
					startActivity(intent);
					MainGuessActivity.this.finish();
				}else{
					Toast.makeText(MainGuessActivity.this, R.string.last_now, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Maps 1 through 17 to icon01 through icon17; any other value returns 0.
	 */
	final int iconResource(int resource){
		int iconResourceId = 0;
		switch(resource){
			case 1:iconResourceId = R.drawable.icon01;break;
			case 2:iconResourceId = R.drawable.icon02;break;
			case 3:iconResourceId = R.drawable.icon03;break;
			case 4:iconResourceId = R.drawable.icon04;break;
			case 5:iconResourceId = R.drawable.icon05;break;
			case 6:iconResourceId = R.drawable.icon06;break;
			case 7:iconResourceId = R.drawable.icon07;break;
			case 8:iconResourceId = R.drawable.icon08;break;
			case 9:iconResourceId = R.drawable.icon09;break;
			case 10:iconResourceId = R.drawable.icon10;break;
			case 11:iconResourceId = R.drawable.icon11;break;
			case 12:iconResourceId = R.drawable.icon12;break;
			case 13:iconResourceId = R.drawable.icon13;break;
			case 14:iconResourceId = R.drawable.icon14;break;
			case 15:iconResourceId = R.drawable.icon15;break;
			case 16:iconResourceId = R.drawable.icon16;break;
			case 17:iconResourceId = R.drawable.icon17;break;
		}
		return iconResourceId;
	}

	
	/**
	 * Level 0 hides both hint areas. Any other level makes them visible and rebuilds the list; a
	 * negative level also lands here but adds no views.
	 */
	public void showHits(int hitLevel){
		LinearLayout hitGroupView = (LinearLayout)findViewById(R.id.hit_group_view);
		hitGroupView.setVisibility(View.VISIBLE);
		findViewById(R.id.hit_group_top).setVisibility(View.VISIBLE);
		switch(hitLevel){	
			case 0:
				hitGroupView.setVisibility(View.GONE);		
				findViewById(R.id.hit_group_top).setVisibility(View.GONE);
				break;
			default:
				addHitViews(hitLevel, hitGroupView, hitTexts);
				break;							
		}	
	}
			
	
	public void addHitViews(int hitLevel,LinearLayout hitGroupView,ArrayList hitTexts){
		// Cleared first so repeated calls don't duplicate views. Example: hitLevel 3 with only two
		// texts adds two views.
		hitGroupView.removeAllViews();
		for(int i=0;i<hitLevel;i++){
			if(hitTexts.size()>i){
				TextView textView = new TextView(this);
				textView.setText((CharSequence)hitTexts.get(i));
				hitGroupView.addView(textView);
			}
		}
	}

	public void addAnswer(ArrayList answers,String ans){
		// Null or empty strings are skipped, so the list never holds a blank answer.
		if(!TextUtils.isEmpty(ans)){
			answers.add(ans);
		}
	}
	
	// 2: right, 1: some characters of the answer match, 0: wrong
	public int checkAnswer(ArrayList answers,String ans){
		// Trimmed before both the save and the comparison; the exact match is case-sensitive.
		ans = ans.trim();  
		// The trimmed input is saved on every call, before it is known whether it matches.
		GuessRecordStore.saveRightProductWithAnswer(productId, categoryId,ans);
		Iterator it = answers.iterator();
		while(it.hasNext()){
			String answer = (String)it.next();
			// First pass: exact equality with any answer marks the product right, switches to the
			// completed panel and returns 2.
			if(ans.equals(answer)){
				GuessRecordStore.markProductRight(productId);
				guessDetailView.setVisibility(View.GONE);
				answerEditView.setVisibility(View.GONE);
				guessCompletedView.setVisibility(View.VISIBLE);	
				return 2;
			}
		}
		// Second pass: each character of the lowercased input is searched for in each answer as
		// stored, and one hit returns 1. Example: answers ["Titanic"] and input " titanic " trims
		// to "titanic", fails the exact pass, and its 't' is found in "Titanic", so the result is
		// 1.
		it = answers.iterator();
		while(it.hasNext()){
			String answer = (String)it.next();
			char[] ansChars = ans.toLowerCase().toCharArray();
			for(char ch:ansChars){
				if(answer.indexOf(ch)>-1){
					GuessRecordStore.markProductCustomAnswer(productId, ans);
					return 1;
				}
			}
		}
		// Also the result when answers is empty.
		return 0;
	}
	
	TextView hitCountText;
	View loadingView;
	
	Button shareButton;

	
	/**
	 * Builds the image path, then takes one of three share routes; with no network it only shows a
	 * toast.
	 */
	private void shareOrGift(String type) throws NameNotFoundException{		
		PackageManager manager = GuessMovie.getInstance().getPackageManager();  
		String packageName = GuessMovie.getInstance().getPackageName();
		// Plain concatenation: for package "p", width 1080 and height 672 the name is "pimgcache/"
		// + imageId + "_3_1080_672.jpg", then joined to the app's data directory.
		String imageName  = packageName+"imgcache/"+imageId+"_3"+"_"+imageWidth+"_"+imageHeight+".jpg";
		PackageInfo info = manager.getPackageInfo(packageName, 0);  
	    String dataDir = info.applicationInfo.dataDir;
		imagePath = FileUtils.joinPath(dataDir, imageName);	
		if(DeviceUtils.isNetworkAvailable(this)){
			// A non-null weiboAccessToken whose a() returns true opens ShareActivity directly.
			// Otherwise a missing app key first fetches client configuration, and ConfigListener
			// receives the type. With a key, authorization runs and ShareAuthListener receives the
			// content.
			if(GuessMovie.weiboAccessToken != null && GuessMovie.weiboAccessToken.a()){
				// "share" and "gift" pick their own texts, and any other type uses the help text.
				if(type.equals("share")){
					shareContent=GuessMovie.shareText;
				}else if(type.equals("gift")){
					shareContent=GuessMovie.luckyDrawText;
					imagePath=WinningActivity.imagePath;
				}else{
					shareContent=GuessMovie.helpText;
				}
				Intent shareIntent = new Intent(MainGuessActivity.this, ShareActivity.class); 
				shareIntent.putExtra("com.weibo.android.accesstoken", GuessMovie.weiboAccessToken.b());
				shareIntent.putExtra("com.weibo.android.token.expires", GuessMovie.weiboAccessToken.d());
				shareIntent.putExtra("content", shareContent);
				shareIntent.putExtra("imagePath", imagePath);
				startActivity(shareIntent);	
			}else {  
				if(TextUtils.isEmpty(GuessMovie.sinaWeiboAppKey)){
					ClientConfigurationsRequest request = new ClientConfigurationsRequest(PlanetPreferences.getAppClientId());
					GuessMovie.httpEngine.invoke(request, 3, true,new ConfigListener(this,type));
				}else{
					if(type.equals("share")){
						shareContent=GuessMovie.shareText;
					}else if(type.equals("gift")){
						shareContent=GuessMovie.luckyDrawText;
						imagePath=WinningActivity.imagePath;
					}else{
						shareContent=GuessMovie.helpText;
					}
					// Authorization runs against GuessMovie.currentActivity, which onResume sets.
					GuessMovie.weiboSdk = b_2.a(GuessMovie.sinaWeiboAppKey,GuessMovie.sinaWeiboRedirectUrl);
					GuessMovie.weiboSdk.a(GuessMovie.currentActivity, new ShareAuthListener(GuessMovie.currentActivity,imagePath,shareContent)); 
				}
				
			}
		}else{
			Toast.makeText(this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes to SubMenuActivity with the category, family and title this screen received;
		// other items go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent upIntent = new Intent(this,SubMenuActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("categoryId", categoryId);
			bundle.putSerializable("productFamilyId", productFamilyId);
			upIntent.putExtras(bundle);
			upIntent.putExtra("title", title);
			NavUtils.navigateUpTo(this, upIntent);
			return true;				
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so shareOrGift's authorization always targets the visible screen.
		GuessMovie.currentActivity = this;
		// After WinningActivity sets shareToWeibo, the gift share runs once. The finally block clears
		// the flag even if the package lookup throws.
		if(WinningActivity.shareToWeibo){
			try {
				shareOrGift("gift");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}finally{
				WinningActivity.shareToWeibo=false;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The sounds loaded in onCreate are freed with the screen.
		soundPool.release();
		super.onDestroy();
	}
	
}
