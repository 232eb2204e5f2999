/*
 * Shows one sleep record received in the launching intent's "dataItem" extra, splitting its minute
 * totals into hour and minute labels and decoding its graph data through DATAUTIL.getSleepGraph
 * into a list of segment codes. drawGraph lays out one equal-width bar per code and records the
 * width and left offset of each restless (code 1) and awake (code 2) bar in shared lists.
 * drawDetailGraph builds a second row from the same codes. The go button toggles between the
 * summary panel and the detail panel. Expanding adds two animated overlay views built from those
 * lists, and collapsing removes them.
 */
package com.quadevex.arki.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadevex.arki.R;
import com.quadevex.arki.item.SleepMainListItem;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import java.util.ArrayList;

public class SleepDetailActivity extends Activity{
	private FrameLayout sleepBackBtn, sleepPageGoBtn;
	/**
	 * These sizes are read from the preference singleton once, when the activity object is
	 * constructed, so later changes to the stored sizes are not seen by this instance.
	 */
	private int grapphWidth = SleepDataSharedpreference.getInstance().getDpWidth();
	private int grapphHight = SleepDataSharedpreference.getInstance().getDpHeight();	
	private int grapphHightGraph = SleepDataSharedpreference.getInstance().getDpHeightGraph();
	private int grapphDynamicHightGraph = SleepDataSharedpreference.getInstance().getDpDynamicHeightGraph();
	private LinearLayout haveSleepChild, graphDetailChild;
	private LinearLayout itemSelectedUI, itemGraphDetailUI;
	private LinearLayout graph_animation_container, graph_animation_container2;
	private View view;
	/**
	 * Holds the decoded segment codes; each element is cast to Integer below, so the list must
	 * contain only Integer values.
	 */
	private ArrayList arr;
	/**
	 * Width of one bar from the last drawGraph pass; zero when there are more codes than pixels of
	 * grapphWidth.
	 */
	private int widthX;
	private int heightY; 
	/**
	 * Parallel lists: entry k of awakeXList is the left offset of the bar whose width is entry k
	 * of awakeWidthList, and the restless pair works the same way.
	 */
	private ArrayList awakeXList;
	private ArrayList awakeWidthList;
	private ArrayList restlessXList;
	private ArrayList restlessWidthList;
	private ImageView expandButton;
	/**
	 * False while the summary panel is shown, true while the detail panel and overlays are shown.
	 */
	private boolean expandShrinkMode = false;
	/**
	 * Fills the labels and both graph rows once. The offset and width lists are created before
	 * drawGraph appends to them, so they must exist first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		COMMONUTIL.initTracker(this);
		awakeXList = new ArrayList();
		awakeWidthList = new ArrayList();
		restlessXList = new ArrayList();
		restlessWidthList = new ArrayList();
		setContentView(R.layout.activity_sleep_detail);
		TextView sleepTimeHour = (TextView) findViewById(R.id.sleep2_time_hour);
		TextView sleepTimeHourText = (TextView) findViewById(R.id.sleep2_time_hour_text);
		TextView sleepTimeMin = (TextView) findViewById(R.id.sleep2_time_min);
		TextView sleepForHour = (TextView) findViewById(R.id.sleep2_for_time_hour);
		TextView sleepForMin = (TextView) findViewById(R.id.sleep2_for_time_min);
		TextView sleepForTime = (TextView) findViewById(R.id.sleep2_for_time_hour_text);
		TextView restlessCount = (TextView) findViewById(R.id.sleep2_restless_count);
		TextView awakeCount = (TextView) findViewById(R.id.sleep2_awake_count);
		TextView restlessCountAndawakeHour = (TextView) findViewById(R.id.sleep2_restless_and_awake_hour);
		TextView restlessCountAndawakeMin = (TextView) findViewById(R.id.sleep2_restless_and_awake_min);
		
		TextView sleepStartTimeGraph = (TextView)findViewById(R.id.sleep_start_time_graph);
		TextView sleepEndTimeGraph = (TextView)findViewById(R.id.sleep_end_time_graph);
		
		TextView sleepStartTimeGraph2 = (TextView)findViewById(R.id.sleep_start_time_graph2);
		TextView sleepEndTimeGraph2 = (TextView)findViewById(R.id.sleep_end_time_graph2);
		TextView sleepToday = (TextView)findViewById(R.id.sleep_page_today_date);
		
		TextView sleepGraphAwakeCount = (TextView)findViewById(R.id.sleep_graph_awake_count);
		TextView sleepGraphRestlessCount = (TextView)findViewById(R.id.sleep_graph_restless_count);
		
		TextView graphSleepTotalHour = (TextView)findViewById(R.id.graph_sleep_total_hour);
		TextView graphSleepTotalMin = (TextView)findViewById(R.id.graph_sleep_total_min);
		
		itemGraphDetailUI = (LinearLayout)findViewById(R.id.item_graph_detail_ui);
		itemSelectedUI = (LinearLayout)findViewById(R.id.item_selected_ui);
		graph_animation_container = (LinearLayout)findViewById(R.id.graph_animation_container);
		graph_animation_container2 = (LinearLayout)findViewById(R.id.graph_animation_container2);
		sleepBackBtn = (FrameLayout)findViewById(R.id.sleep_back_btn);
		expandButton = (ImageView)findViewById(R.id.sleep_expand_btn);
		// The starting icon and visibilities below match collapsed mode, which expandShrinkMode
		// starts in.
		expandButton.setImageResource(R.drawable.sleep_list_expand_btn);
		sleepPageGoBtn = (FrameLayout)findViewById(R.id.sleep_page_go_btn);
		haveSleepChild = (LinearLayout)findViewById(R.id.have_sleep_child);
		graphDetailChild = (LinearLayout)findViewById(R.id.have_sleep_child2);
		
		itemSelectedUI.setVisibility(View.VISIBLE);
		itemGraphDetailUI.setVisibility(View.GONE);
		sleepPageGoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsed to expanded: the containers are cleared first so that repeated toggles
				// never stack overlay views.
				if(expandShrinkMode == false){
					graph_animation_container.removeAllViews();
					graph_animation_container2.removeAllViews();
					expandButton.setImageResource(R.drawable.sleep_shrink_btn);
					
					itemSelectedUI.setVisibility(View.GONE);
					itemGraphDetailUI.setVisibility(View.VISIBLE);
					
					expandShrinkMode = true;
					graph_animation_container.setVisibility(View.VISIBLE);
					graph_animation_container.setBackgroundResource(R.color.transcolor);
					// The restless overlay goes in the first container and the awake overlay in
					// the second, each reading the lists that drawGraph filled.
					graph_animation_container.addView(new PropertyValuesHolderView2(SleepDetailActivity.this, restlessXList, restlessWidthList));
					
					graph_animation_container2.setVisibility(View.VISIBLE);
					graph_animation_container2.setBackgroundResource(R.color.transcolor);
					graph_animation_container2.addView(new PropertyValuesHolderView(SleepDetailActivity.this, awakeXList, awakeWidthList));
				}else{
					// Expanded to collapsed: removes the overlays and hides their containers, so
					// the next expand rebuilds them and restarts their animations.
					graph_animation_container.removeAllViews();
					graph_animation_container.setVisibility(View.GONE);
					
					graph_animation_container2.removeAllViews();
					graph_animation_container2.setVisibility(View.GONE);
					expandButton.setImageResource(R.drawable.sleep_list_expand_btn);
		
					itemSelectedUI.setVisibility(View.VISIBLE);
					itemGraphDetailUI.setVisibility(View.GONE);
					expandShrinkMode = false;
				}
			}
		});

		// Default date, which is replaced below with the record's end day or cleared when the
		// total is zero.
		sleepToday.setText(CalendarManager.getToday());
		
		// The new instance is replaced at once by the extra; when the extra is missing, item is
		// null, every label keeps its layout value and no graph is drawn.
		SleepMainListItem item =  new SleepMainListItem();
		item = (SleepMainListItem)getIntent().getSerializableExtra("dataItem");
		if(item!=null){
		// Totals are split as minutes: 135 shows 2 and 15. A zero total hides the hour text, shows
		// 0 minutes and blanks the date.
		if(item.totalTime == 0){
			sleepTimeHourText.setVisibility(View.GONE);
			sleepTimeMin.setText("0");
			graphSleepTotalMin.setText("0");
			sleepToday.setText("");
			
		}else{
			sleepTimeHourText.setVisibility(View.VISIBLE);
			sleepTimeHour.setText(item.totalTime/60+"");
			graphSleepTotalHour.setText(item.totalTime/60+"");
			sleepTimeMin.setText((item.totalTime%60)+"");
			graphSleepTotalMin.setText((item.totalTime%60)+"");
			sleepToday.setText(CalendarManager.getChangeday(item.sleepEndTime));
		}
		
		sleepStartTimeGraph.setText(CalendarManager.changeTestDate(item.sleepStartTime));
		sleepEndTimeGraph.setText(CalendarManager.changeTestDate(item.sleepEndTime));
		
		sleepStartTimeGraph2.setText(CalendarManager.changeTestDate(item.sleepStartTime));
		sleepEndTimeGraph2.setText(CalendarManager.changeTestDate(item.sleepEndTime));
		
		// Under one hour only minutes are shown: 45 shows "45" with the hour views hidden. 130
		// shows 2 and 10.
		if(item.deepMinute < 60){
			sleepForTime.setVisibility(View.GONE);
			sleepForHour.setVisibility(View.GONE);
			sleepForMin.setText(item.deepMinute+"");
		}
		else{
			sleepForTime.setVisibility(View.VISIBLE);
			sleepForHour.setVisibility(View.VISIBLE);
			sleepForHour.setText(item.deepMinute/60+"");
			sleepForMin.setText((item.deepMinute%60)+"");
		}
		
		restlessCount.setText(item.restlessCount+"");
		sleepGraphRestlessCount.setText(item.restlessCount+"");
		
		
		awakeCount.setText(item.awakeCount+"");
		sleepGraphAwakeCount.setText(item.awakeCount+"");
		
		// Bad time is split into hours and minutes the same way, e.g. 75 gives 1 and 15.
		restlessCountAndawakeHour.setText(item.sleepBadTime/60+"");
		restlessCountAndawakeMin.setText((item.sleepBadTime%60)+"");
	
		arr = new ArrayList();
		// Both rows are built from the same decoded list, so bar d in one row lines up with bar d
		// in the other.
		if(item.sleepGraph != null){
			arr = DATAUTIL.getSleepGraph(item.sleepGraph);
			if(arr != null){
				drawGraph(arr);
				drawDetailGraph(arr);
			}
		}
		}
		
		// Set outside the item check so the back button works even when no record was passed.
		sleepBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Reports this screen to analytics; onStop sends the matching stop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * The home button closes the screen; any other item is handled by the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		int id = item.getItemId();
		switch(id) {
		// back버튼을 눌렀을 경우
		case android.R.id.home:
			// 현재 액티비티를 더이상 사용하지 않는다.
			this.finish();
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	/**
	 * Bars are coloured by code: 1 restless, 2 awake, anything else good sleep. The counters i and
	 * y index the awake and restless width lists, while j and z index the matching offset lists.
	 */
	public void drawGraph(ArrayList arr){
		// 각성/뒤척임 구간별 목록 인덱스
		int i=0;
		int j=0;
		int z=0;
		int y=0;
        // An empty list skips the loop, so the division by arr.size() never sees zero.
        for(int d=0;d<arr.size();d++){
             
               View v = new View(SleepDetailActivity.this);     
               // Integer division, e.g. 300 / 7 = 42, so the row can be narrower than grapphWidth;
               // drawGraph does not fill the gap.
               widthX = grapphWidth/arr.size();

               if((Integer)arr.get(d)==1){
                   v.setBackgroundResource(R.color.restless_count_color);
                   if(widthX!=0){
                    	restlessWidthList.add(y, widthX);
                    	 y++;
                   }
               }
               else if((Integer)arr.get(d)==2){
            	  v.setBackgroundResource(R.color.sleep_awake_color);
                  if(widthX!=0){
                    	awakeWidthList.add(i, widthX);
                    	 i++;
                   }
               }
               else
               {
                  v.setBackgroundResource(R.color.goodsleep_count_color);
               }
               // The offset sums below read children 0..d-1, so they equal this graph's own bars
               // only if haveSleepChild starts empty.
               haveSleepChild.addView(v, d);
               // addView gives the child default layout params when it has none, so params2 is not
               // null here.
               view = haveSleepChild.getChildAt(d);
               ViewGroup.LayoutParams params2 = view.getLayoutParams();
               params2.width = grapphWidth/arr.size(); // * 값 : 차트의 굵기
               params2.height = grapphHight;
               view.setLayoutParams(params2);  
               
               // The offset is the sum of the earlier bar widths. With equal widths this is d
               // times the width, e.g. 5 * 3 = 15.
               // Offsets are kept only for bars whose width was kept, so both lists stay the same
               // length for the overlay views.
               if((Integer)arr.get(d)==2 && widthX!=0){
            	   int tempW = 0;
            	   // Each awake bar re-sums all earlier widths, so the work grows with the square
            	   // of the number of codes.
            	   for(int x=0; x<d; x++){
	            	    tempW  += haveSleepChild.getChildAt(x).getLayoutParams().width;
	            	
	                }
            	    awakeXList.add(j, tempW);
            	    j++;
               }
               
               if((Integer)arr.get(d)==1 && widthX!=0){
	               int tempWW = 0;
	           	   for(int x=0; x<d; x++){ 
	           		    tempWW  += haveSleepChild.getChildAt(x).getLayoutParams().width;
	           		    
	           	   	}
	           	restlessXList.add(z, tempWW);
	           	z++;
               }

        }
  }
	/**
	 * Builds the same bars in graphDetailChild, but only good-sleep bars are coloured. Restless
	 * and awake bars are transcolor, so this row shows gaps where those bars sit in the first
	 * graph.
	 */
	public void drawDetailGraph(ArrayList arr){
		 int sumWidth = 0;
		 for(int d=0;d<arr.size();d++){
             
             View v = new View(SleepDetailActivity.this);     
				
             if((Integer)arr.get(d)==1){ // 뒤척임
                v.setBackgroundResource(R.color.transcolor);
             }
             else if((Integer)arr.get(d)==2){ // 각성
            	 v.setBackgroundResource(R.color.transcolor);
             }
             else
             {
                 v.setBackgroundResource(R.color.goodsleep_count_color);
             }
             
             graphDetailChild.addView(v, d);
             view = graphDetailChild.getChildAt(d);
             ViewGroup.LayoutParams params2 = view.getLayoutParams();
             params2.width = grapphWidth/arr.size(); // * 값 : 차트의 굵기
             params2.height = grapphHight;
             // Tracks the laid-out total, e.g. 7 bars of 300 / 7 = 42 give 294, so a 6-wide filler
             // follows. With an empty list no bars are added and the filler takes the full width
             // at index 0.
             sumWidth+=params2.width;
             view.setLayoutParams(params2);
       }
			
       // 나눗셈으로 남은 폭을 마지막 막대로 채운다
       if(grapphWidth > sumWidth){
    	   View v = new View(SleepDetailActivity.this); 
    	   v.setBackgroundResource(R.color.goodsleep_count_color);
            
           graphDetailChild.addView(v, arr.size());
           view = graphDetailChild.getChildAt(arr.size());
           ViewGroup.LayoutParams params2 = view.getLayoutParams();
           params2.width = grapphWidth-sumWidth; // * 값 : 차트의 굵기
           params2.height = grapphHight;
           view.setLayoutParams(params2);
       }
  }
	
	/**
	 * Draws a filled pink rectangle for each (offset, width) pair in its lists, grapphHightGraph
	 * tall, with its top at the current animated y. ObjectAnimator moves that top from 900 to 1
	 * over 500 ms by calling setY, which invalidates this view so each frame redraws.
	 */
	public class PropertyValuesHolderView extends View{
	        ArrayList<Integer> mXList = new ArrayList();
	        ArrayList<Integer> mWidthList = new ArrayList();
	        ArrayList arrGraphX = new ArrayList();
	        ArrayList arrGraphWidth = new ArrayList();
	        Ball mBall;
	        public PropertyValuesHolderView(Context context, ArrayList arrX, ArrayList arrW) {
	            super(context);
	            arrGraphX = arrX;
	            arrGraphWidth = arrW;
	            // A Ball is created and animated per pair, each animation starting from the first
	            // offset; only the last instance stays in mBall and is drawn. With empty lists
	            // mBall stays null and nothing is drawn.
	            for(int i=0;i<arrGraphX.size(); i++){
	            	mXList.add(i, (Integer)arrGraphX.get(i));
	            	mWidthList.add(i, (Integer)arrGraphWidth.get(i));
	                mBall = new Ball((Integer)arrGraphWidth.get(i), (Integer)arrGraphX.get(i));
	                mBall.startAnimation((Integer)arrGraphX.get(0));
	            }
	        }
	        @Override
	        protected void onDraw(Canvas canvas) {
	               
	              if(mBall != null){
	            	  mBall.draw(canvas);
	              }
	        }
	        public class Ball {
	            public static final int RADIUS = 10;
	            int mX;
	            int mY;
	            int mWidth;
	 
	            public Ball(int w, int x) {
	                mX = x;
	                mWidth = w;
	                // Starting top before the animator's first frame sets y to 900.
	                mY = 50;
	                mPaint.setColor(Color.rgb(232, 71, 154));
	                mPaint.setStrokeWidth(2);
	            }
	 
	            /**
	             * ObjectAnimator finds this setter and setY by the property names "x" and "y"; the
	             * x values are equal, so x never changes.
	             */
	            public void setX(int x) {
	                mX = x;
	                PropertyValuesHolderView.this.invalidate();
	            }
	 
	            public void setY(int y) {
	                mY = y;
	                PropertyValuesHolderView.this.invalidate();
	            }
	 
	            public float getX() {
	                return mX;
	            }
	 
	            public float getY() {
	                return mY;
	            }
	 
	            /**
	             * Field initializers run before the constructor body, so mPaint already exists
	             * when the constructor sets its colour.
	             */
	            Paint mPaint = new Paint();
	            
	            public void startAnimation(int x) {
	                // ofInt()를 이용해 시작~끝까지 수치표현함
	                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofInt("x", x, x);
	                PropertyValuesHolder pvh2 = PropertyValuesHolder.ofInt("y", 900, 1);    //y좌표는 1까지 (상단)
	                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, pvh1, pvh2);
	                animator.setDuration(500);                // 0.5초
	                animator.start();
	            }
	            
	            public void draw(Canvas canvas) {
	            	// Reads the outer view's lists rather than this object's mX and mWidth, so
	            	// every rectangle shares the same animated top mY.
	            	for(int j=0;j<mXList.size();j++){
		            	//(float left, float top, float right, float bottom, Paint paint)
		            	canvas.drawRect(mXList.get(j), mY, (mXList.get(j)+(int)mWidthList.get(j)), (mY+grapphHightGraph), mPaint);
	            	}
	            }

	        }
	    }
	
	/**
	 * Works like PropertyValuesHolderView but paints purple, and its top ends at
	 * grapphDynamicHightGraph instead of 1; it is used for the restless bars.
	 */
	public class PropertyValuesHolderView2 extends View{
        ArrayList<Integer> mXList2 = new ArrayList();
        ArrayList<Integer> mWidthList2 = new ArrayList();
        ArrayList arrGraphX2 = new ArrayList();
        ArrayList arrGraphWidth2 = new ArrayList();
        Ball2 mBall2;
        public PropertyValuesHolderView2(Context context, ArrayList arrX, ArrayList arrW) {
            super(context);
            arrGraphX2 = arrX;
            arrGraphWidth2 = arrW;
            for(int i=0;i<arrGraphX2.size(); i++){
            	mXList2.add(i, (Integer)arrGraphX2.get(i));
            	mWidthList2.add(i, (Integer)arrGraphWidth2.get(i));
                mBall2 = new Ball2((Integer)arrGraphWidth2.get(i), (Integer)arrGraphX2.get(i));
                // get(0) is reached only inside the loop, so the list has at least one element
                // here.
                mBall2.startAnimation2((Integer)arrGraphX2.get(0));
            }
        }
        @Override
        protected void onDraw(Canvas canvas) {
               
              if(mBall2 != null){
            	  mBall2.draw(canvas);
              }
        }
        public class Ball2 {
            public static final int RADIUS = 10;
            int mX2;
            int mY2;
            int mWidth2;
 
            /**
             * mPaint2 is initialized before this body runs, just as mPaint is in Ball.
             */
            public Ball2(int w, int x) {
                mX2 = x;
                mWidth2 = w;
                mY2 = 50;
                mPaint2.setColor(Color.rgb(74, 17, 127)); // 보라색
                mPaint2.setStrokeWidth(2);
            }
 
            public void setX(int x) {
                mX2 = x;
                PropertyValuesHolderView2.this.invalidate();
            }
 
            public void setY(int y) {
                mY2 = y;
                PropertyValuesHolderView2.this.invalidate();
            }
 
            public float getX() {
                return mX2;
            }
 
            public float getY() {
                return mY2;
            }
 
            Paint mPaint2 = new Paint();
            
            public void startAnimation2(int x) {
                // ofInt()를 이용해 시작~끝까지 수치표현함
                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofInt("x", x, x);
				// The end top comes from the stored dynamic graph height read when the activity
				// was constructed.
				PropertyValuesHolder pvh2 = PropertyValuesHolder.ofInt("y", 900,grapphDynamicHightGraph);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, pvh1, pvh2);
                animator.setDuration(500);                // 0.5초
                animator.start();
            }
            
            /**
             * Every rectangle uses the same top mY2 and the fixed height grapphHightGraph.
             */
            public void draw(Canvas canvas) {
            	for(int j=0;j<mXList2.size();j++){
	            	//(float left, float top, float right, float bottom, Paint paint)
	            	canvas.drawRect(mXList2.get(j), mY2, (mXList2.get(j)+(int)mWidthList2.get(j)), (mY2+grapphHightGraph), mPaint2);
            	}
            }

        }
    }
		
}
