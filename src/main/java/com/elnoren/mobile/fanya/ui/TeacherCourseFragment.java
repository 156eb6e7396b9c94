/*
 * Shows a teacher's view of one course: a header with the course picture and action buttons above
 * a list of chapters. Loading runs in two steps. A course loader fetches the course, stores it in
 * the shared CourseContext, picks its first class and fills the chat class rows. Then a class
 * loader fetches that class, copies its chapters into the course, and refreshChapters fills the
 * list. CourseContext and ClazzSelection.selectedId are static state shared with other screens,
 * and onDestroy clears them. Most header taps build a URL from the current course id and open it
 * through CourseWebHelper.
 */
package com.elnoren.mobile.fanya.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.DisplayUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.CourseWebHelper;
import com.elnoren.fanya.aphone.ui.course.ClazzSelection;
import com.elnoren.fanya.aphone.ui.course.KnowledgeAdapter;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.CourseContext;
import com.elnoren.fanya.common.SignUtils;
import com.elnoren.fanya.common.api.CourseApi;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.fanya.common.api.LoadResult;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.ui.CreateHomeWorkActivity;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registered with its KnowledgeAdapter as the action listener, so release taps on list rows come
 * back to onKnowledgeRelease and onChapterRelease.
 */
public class TeacherCourseFragment extends BaseFragment implements KnowledgeAdapter.KnowledgeActionListener {

	
	public static final int FLAG_NONE = 0;

    /**
     * Must be set through setCourse before the view is created, because onCreateView gives up
     * without it. It is the input to CourseApi.loadCourse, and onCourseResult replaces it with the
     * loaded course.
     */
    private Course course;
    
    private AsyncImageView courseImage;
    
    /**
     * Captured in onAttach and used as the Context for toasts, intents, loaders and the popup
     * inflater.
     */
    Activity activity;
    
    /**
     * 课程章节
     */
    private ArrayList<Knowledge> knowledgeList;
    
    /** 课程章节列表 */
    ListView listView;
    /** 列表适配器 */
    private KnowledgeAdapter adapter;
    /**
     * Handed to the adapter on every refreshChapters call.
     */
    String sortOrder;
    
    /** 加载frame */
    private View loadingView;
    
    /** 加载失败frame */
    private View reloadView;

    /** 用户退出课程提示 */
    private TextView quitTip;

    /** 课程列表的头部*/
    private View headerView;
    
    /** 班级聊天 */
    private LinearLayout classChatLayout;
    
    TextView classChatText;
    
    /**
     * Set to the current class name in onResume, after the current class has been synced with
     * ClazzSelection.selectedId.
     */
    private TextView classCheckedText;
    
    private ImageView selectImage;
    
    /** 班级列表 */
    LinearLayout classListLayout;
    
    /** 班级布局 */
    private RelativeLayout classOneLayout,classTwoLayout,classThreeLayout,classFourLayout;
    
    /**
     * Shown when the loaded course has no classes. Tapping it opens the course info page.
     */
    private TextView noClassTip;
    /** 班级文字显示 */
    private TextView classOneText,classTwoText,classThreeText,classFourText;
    
    /** 班级分区布局 */
    private LinearLayout classTwoContainer,classThreeContainer,classFourContainer;
    
    /** 标题栏外层容器 */
    private View titleBar;
    
    private View viewLine;

    /** 标题栏最左边的按钮 */
    private Button leftButton;
    /** 标题栏中间的文字 */
    private TextView titleText;
    /** 标题栏后面的(第一个)按钮 */
    private Button rightButton;
    
    private Button rightButton2;

    /** 底层透明view */
    private View transparentBg;
    
    /** 顶层容器 */
    private View parentView;
    
    /**
     * Built by createClassPopup during initViews and shown by showClassPopup. Any class row tap or
     * a tap on its outer area dismisses it.
     */
    private PopupWindow classPopup;
    
    /**
     * Holds only the course's classes that have a chat id, rebuilt by updateClassButtons. Its size
     * and order decide which popup rows show and which class each row opens.
     */
    private ArrayList<Clazz> clazzList = new ArrayList<Clazz>();
    
    private String lastValue;
    
    /**
     * Call this before the fragment is attached; newInstance does it.
     */
    public void setCourse(Course course) {
		this.course = course;
	}

	/**
	 * When true, the next onResume pops one back stack entry and clears the flag.
	 */
	private boolean needPopBack = false;
    
    /**
     * Read from LoginManager in onAttach; when it is null, onCreateView shows a toast and backs
     * out.
     */
    UserInfo userInfo;
   
    /**
     * Static handle to the fragment most recently built by newInstance; onDestroy sets it back to
     * null.
     */
    public static TeacherCourseFragment instance;
    

    /**
     * The two loader ids differ, so the course and class loaders can live side by side in this
     * fragment's LoaderManager.
     */
    private static final int CLAZZ_LOADER_ID = 36913;
    private static final int COURSE_LOADER_ID = 36914;
    /**
     * Set when the edit course page is opened. The next onResume then reloads the class instead of
     * only redrawing chapters, and loadClazzList sets it back to false.
     */
    private boolean editing = false;
    
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * course comes from setCourse instead.
     */
    public TeacherCourseFragment() {
	}

    
    
	/**
	 * Also stores the new fragment in the static instance field, replacing any earlier one.
	 */
	public static TeacherCourseFragment newInstance(Course course) {
		TeacherCourseFragment teach=new TeacherCourseFragment();
		teach.setCourse(course);
		instance = teach;
		return teach;
	}

	/**
	 * Fetches the logged-in user here, so it is known before onCreateView checks it.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        userInfo = LoginManager.getInstance(this.activity).getCurrentUser();
    }

    /**
     * Returns null without building anything when there is no container. When there is no user or
     * no course, it also shows a toast and triggers a back press.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if(container == null) {
            return null;
        }
        if(userInfo == null){
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }

        if (course==null) {
        	Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
		}

        view = inflater.inflate(R.layout.fragment_teach_list, container, false);
        headerView = inflater.inflate(R.layout.teacher_course_detail_header, null);
        courseImage = (AsyncImageView) headerView.findViewById(R.id.course_img);
        // Fills the picture URL template. For example, ".../origin/{WIDTH}x{HEIGHT}.jpg" becomes
        // ".../270_160c/640x280.jpg". A null URL is passed on unchanged.
        String imgUrl = course.imageurl;
        if(imgUrl != null) {
            imgUrl = imgUrl.replace("{WIDTH}", "640").replace("{HEIGHT}", "280");
            imgUrl = imgUrl.replace("origin", "270_160c");
        }
        courseImage.loadImage(imgUrl,
                R.drawable.default_course);
        TextView  courseInfoButton = (TextView) headerView.findViewById(R.id.course_info);
        LinearLayout  homeworkButton = (LinearLayout) headerView.findViewById(R.id.course_homework);
        TextView  statisticsButton = (TextView) headerView.findViewById(R.id.course_statistics);
        LinearLayout  noticeButton = (LinearLayout) headerView.findViewById(R.id.course_notice);
        classChatLayout = (LinearLayout) headerView.findViewById(R.id.course_class_chat);
        classChatText = (TextView) headerView.findViewById(R.id.tv_class_chat);
        LinearLayout  catalogButton = (LinearLayout) headerView.findViewById(R.id.course_catalog);
        LinearLayout  examButton = (LinearLayout) headerView.findViewById(R.id.course_exam);
        LinearLayout  paperButton = (LinearLayout) headerView.findViewById(R.id.course_thesis);
        TextView manageButton = (TextView) headerView.findViewById(R.id.course_manage);
        TextView  teachbutton = (TextView) headerView.findViewById(R.id.course_teach);
        LinearLayout  disBtn = (LinearLayout) headerView.findViewById(R.id.course_discuss_teacher);
        LinearLayout  datumBtn = (LinearLayout) headerView.findViewById(R.id.course_datum);
        TextView editButton = (TextView)headerView.findViewById(R.id.knowledge_edit);
        classCheckedText = (TextView)headerView.findViewById(R.id.class_checked);
        selectImage = (ImageView) headerView.findViewById(R.id.iv_select);
        noClassTip=(TextView)headerView.findViewById(R.id.no_class_tip);
        classListLayout = (LinearLayout) headerView.findViewById(R.id.class_list);
        classOneLayout = (RelativeLayout) headerView.findViewById(R.id.class_one);
        classTwoLayout = (RelativeLayout) headerView.findViewById(R.id.class_two);
        classThreeLayout = (RelativeLayout) headerView.findViewById(R.id.class_three);
        classFourLayout = (RelativeLayout) headerView.findViewById(R.id.class_four);
        viewLine=headerView.findViewById(R.id.view_line);
        // Each view gets its own ClickHandler. The handler holds no fields and branches only on
        // the tapped view's id, so the instances are interchangeable.
        courseInfoButton.setOnClickListener(new ClickHandler());
        classChatLayout.setOnClickListener(new ClickHandler());
        homeworkButton.setOnClickListener(new ClickHandler());
        statisticsButton.setOnClickListener(new ClickHandler());
        noticeButton.setOnClickListener(new ClickHandler());
        catalogButton.setOnClickListener(new ClickHandler());
        examButton.setOnClickListener(new ClickHandler());
        manageButton.setOnClickListener(new ClickHandler());
        teachbutton.setOnClickListener(new ClickHandler());
        disBtn.setOnClickListener(new ClickHandler());
        datumBtn.setOnClickListener(new ClickHandler());
        paperButton.setOnClickListener(new ClickHandler());
        
        editButton.setOnClickListener(new ClickHandler());
        noClassTip.setOnClickListener(new ClickHandler());
        classOneLayout.setOnClickListener(new ClickHandler());
        classTwoLayout.setOnClickListener(new ClickHandler());
        classThreeLayout.setOnClickListener(new ClickHandler());
        classFourLayout.setOnClickListener(new ClickHandler());
        
        // Paired with the unregister call in onDestroy; the listener object is built when the
        // fragment is constructed.
        EMChatManager.getInstance().registerEventListener(chatEventListener);

        initViews(view);
        // The header and class list stay hidden until onCourseResult decides what the loaded
        // course allows.
        classListLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        return view;
    }

	
	 /**
	  * The order of steps matters here. The header must be added before setAdapter, which older
	  * ListView versions require. createClassPopup must run before loadCourse, because the course
	  * result calls updateClassButtons, which writes into the popup's text views.
	  */
	 private void initViews(View view) {
	        parentView = view.findViewById(R.id.parentView);
	        titleBar = findView(view, R.id.viewTitleBar);
	        titleBar.setOnClickListener(new ClickHandler());
	        titleBar.setBackgroundResource(R.drawable.bg_shape_gradient);
	        transparentBg = view.findViewById(R.id.bg_transparent);

	        leftButton = (Button) view.findViewById(R.id.btnLeft);
	        leftButton.setOnClickListener(new ClickHandler());

	        titleText = (TextView) view.findViewById(R.id.tvTitle);
	        titleText.setText(course.name);

	        rightButton = (Button) view.findViewById(R.id.btnRight);
	        rightButton.setOnClickListener(new ClickHandler());
	        // The right button gets a menu icon but stays hidden until a course loads without
	        // being marked as filed.
	        rightButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.home_menu_left),null);
	        rightButton.setVisibility(View.GONE);
	        rightButton2 = (Button) view.findViewById(R.id.btnRight2);
	        rightButton2.setOnClickListener(new ClickHandler());
	        rightButton2.setVisibility(View.GONE);
	        listView = (ListView) view.findViewById(R.id.listView);
	        listView.addHeaderView(headerView);
	        listView.setOnItemClickListener(new ListItemClickListener(this));
	        
	        // This list object is shared with the adapter. refreshChapters refills it in place and
	        // then notifies the adapter, so it must not be replaced by a new list.
	        knowledgeList = new ArrayList<Knowledge>();
	        
	        adapter = new KnowledgeAdapter(getActivity(),knowledgeList);
	        adapter.setKnowledgeActionListener(TeacherCourseFragment.this);
	        listView.setAdapter(adapter);

	        loadingView = view.findViewById(R.id.viewLoading);
	        // Loading stays visible until a course or class result arrives.
	        loadingView.setVisibility(View.VISIBLE);

	        quitTip = (TextView) view.findViewById(R.id.quit_tip);
	        quitTip.setVisibility(View.GONE);

	        reloadView = view.findViewById(R.id.viewReload);
	        reloadView.setVisibility(View.GONE);
	        reloadView.setOnClickListener(new ClickHandler());
	        
	        createClassPopup();

	        loadCourse();
	        
	    }

	 	/**
	 	 * Destroys the loader before initLoader. Otherwise initLoader would reuse an existing
	 	 * loader with this id and deliver its old result instead of fetching again. The course URL
	 	 * is built with two empty arguments.
	 	 */
	 	private void loadCourse() {
	 		 getLoaderManager().destroyLoader(COURSE_LOADER_ID);
	         Bundle args = new Bundle();
	         args.putString("apiUrl", FanyaUrls.getCourseUrl("", ""));
	         getLoaderManager().initLoader(COURSE_LOADER_ID, args, new CourseLoaderCallbacks());
	 	}

	 	 /**
	 	  * Raw LoaderCallbacks; onLoadFinished casts the data object to Result.
	 	  */
	 	 private class CourseLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	 		 @Override
	    	 public Loader<Result> onCreateLoader(int id, Bundle args) {
	             // DataLoader runs CourseLoadingListener.onLoadingInBackground off the main thread
	             // and delivers the filled Result to onLoadFinished.
	             DataLoader loader = new DataLoader(activity, args);
	             loader.setOnLoadingListener(new CourseLoadingListener());
	             return loader;
	         }
	    	 
	         @Override
	         public void onLoadFinished(Loader loader, Object data) {
	        	 onCourseResult(loader, (Result) data);
	         }
	         
	         @Override
	         public void onLoaderReset(Loader loader) {
	             
	         }

			/**
			 * Destroys the finished loader first, so a later loadCourse or reload starts fresh.
			 * Status 0 means the background fetch returned null, so the reload view is shown
			 * instead.
			 */
			public void onCourseResult(Loader<Result> loader, Result result) {
				 getLoaderManager().destroyLoader(loader.getId());
				 if(result.getStatus() == 0){
					 loadingView.setVisibility(View.GONE);
		             reloadView.setVisibility(View.VISIBLE);
					 ToastUtils.showToast(activity,  "请求班级列表出错");
	   	      		 return;
	   	      	 }
	   	      	// Updates both the shared CourseContext and this fragment's own field with the
	   	      	// loaded course.
	   	      	CourseContext.currentCourse  = course =(Course)result.getData();
				    if (CourseContext.currentCourse!=null) {
				    	titleText.setText(CourseContext.currentCourse.name);
				    	// When isfiled is 1, only the quit tip shows. The header, menu button and
				    	// class load are all skipped.
				    	if (course.isfiled == 1) {
				    		noClassTip.setVisibility(View.GONE);
				    		quitTip.setVisibility(View.VISIBLE);
				    		rightButton.setVisibility(View.GONE);
				    		loadingView.setVisibility(View.GONE);
				    		headerView.setVisibility(View.GONE);
						} else {
						    // The freshly loaded course may carry a different picture, so the URL
						    // template is filled again in the same way as in onCreateView.
						    String imgUrl = CourseContext.currentCourse.imageurl;
						    if(imgUrl != null) {
						        imgUrl = imgUrl.replace("{WIDTH}", "640").replace("{HEIGHT}", "280");
						        imgUrl = imgUrl.replace("origin", "270_160c");
						    }
				            courseImage.loadImage(imgUrl, R.drawable.default_course);
				            // The first class becomes the current class, and its id is recorded in
				            // ClazzSelection.selectedId. onResume and onVisible compare against
				            // that id.
				            if (CourseContext.currentCourse.clazzList!=null&&CourseContext.currentCourse.clazzList.size()!=0) {
                                CourseContext.currentClazz = CourseContext.currentCourse.clazzList.get(0);
                                ClazzSelection.selectedId = CourseContext.currentClazz.id;
                                noClassTip.setVisibility(View.GONE);
                                updateClassButtons();
                                rightButton.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                headerView.setVisibility(View.VISIBLE);
							} else {
							    // An empty Clazz keeps currentClazz non-null, so the null checks
							    // in refreshChapters and the class loader still pass.
							    CourseContext.currentClazz = new Clazz();
							    // 没有班级
							    noClassTip.setVisibility(View.VISIBLE);
							    classChatLayout.setVisibility(View.GONE);
								rightButton.setVisibility(View.VISIBLE);
								loadingView.setVisibility(View.GONE);
								headerView.setVisibility(View.VISIBLE);
							}
				            // The class list is loaded in both branches; its success is what fills
				            // the chapter list.
				            loadClazzList();
						}
				    }
					
			    }
	    }
	 	 
	 	/**
	 	 * Sets status 1 and the course as data when CourseApi.loadCourse returns one, and status 0
	 	 * when it returns null.
	 	 */
	 	private class CourseLoadingListener implements DataLoader.OnLoadingListener{

	 		@Override
	 		public void onLoadingInBackground(DataLoader loader, Result result) {
	 			Course course = CourseApi.loadCourse(activity, TeacherCourseFragment.this.course);
	            if(course == null) {
	                result.setStatus(0);
	            } else {
	                result.setStatus(1);
	                result.setData(course);
	            }
	            
	        }
	    }
	 	
	 	 /**
	 	  * Dispatches every tap by view id. Most branches read CourseContext.currentCourse, which
	 	  * the header buttons can rely on because the header only becomes visible after a course
	 	  * has loaded.
	 	  */
	 	 private final class ClickHandler implements View.OnClickListener {
	 		 @Override
	    	 public void onClick(View v) {
	    		 int id = v.getId();
	    		 // Tapping the title bar scrolls the list back to its first row.
	    		 if (id == R.id.viewTitleBar) {
	                if (listView != null) {
	                	listView.setSelection(0);
	                }
             } else if (id == R.id.btnLeft) {
                 goBack();
             } else if (id == R.id.viewReload) {
                // Hides the reload view and reruns the full course load.
                reloadView.setVisibility(View.GONE);
                       loadCourse();
             } else if (id == R.id.btnRight) {
                 showMenu(v);
             } else if(id==R.id.to_top){
             	if (listView != null) {
                 	listView.setSelection(0);
                 }
             }//作业
             else if (id == R.id.course_homework) {
        	 	 CourseWebHelper helper_homework = CourseWebHelper.getInstance();
 				 // Each web page URL is a template filled with the current course id.
 				 String targetUrl_homework = String.format(FanyaUrls.getHomeworkUrl(),CourseContext.currentCourse.id);
                 helper_homework.openWebPage(activity,"", 2, targetUrl_homework);
             }//资料
             else if (id == R.id.course_datum) {
            	 CourseWebHelper helper_datum = CourseWebHelper.getInstance();
 				 String targetUrl_datum = String.format(FanyaUrls.getDatumUrl(),CourseContext.currentCourse.id);
                 helper_datum.openWebPage(activity, "", 2, targetUrl_datum);
             }//考试
             else if (id == R.id.course_exam) {
            	 CourseWebHelper helper_exam = CourseWebHelper.getInstance();
 				 String targetUrl_exam = String.format(FanyaUrls.getExamUrl(),CourseContext.currentCourse.id);
                 helper_exam.openWebPage(activity, "已发放", 2, targetUrl_exam);
             }//论文
             else if (id == R.id.course_thesis) {
            	 CourseWebHelper helper_paper = CourseWebHelper.getInstance();
 				 
 				String userid_paper = TeacherCourseFragment.this.userInfo.getId();
 				String sign_paper = SignUtils.getSign(activity);
				// The thesis template takes, in order, the course id, an empty string, a sign from
				// SignUtils and the user's id.
				String targetUrl_paper = String.format(FanyaUrls.getThesisUrl(),CourseContext.currentCourse.id,"",sign_paper,userid_paper);
                helper_paper.openWebPage(activity,"", 2, targetUrl_paper);
             }
             //目录
             else if (id == R.id.course_catalog) {
             // The catalog opens as its own activity, with the course passed as a parcelable
             // inside an "args" bundle.
             Intent intent = new Intent(activity, TeachLessonListActivity.class);
             Bundle args = new Bundle();
             args.putParcelable("course", CourseContext.currentCourse);
             intent.putExtra("args", args);
             activity.startActivity(intent);
             }//发通知
             else if (id == R.id.course_notice) {
                 // send notice
                 if (CourseContext.currentCourse.clazzList==null||CourseContext.currentCourse.clazzList.size()==0) {
					ToastUtils.showToast(activity, "请先添加学生");
				} else {
					sendNotice();
				}
             }//统计
             else if (id == R.id.course_statistics) {
                 CourseWebHelper helper = CourseWebHelper.getInstance();
                 // Statistics is the only page here that is keyed by both the course id and the
                 // current class id.
                 String url = String.format(FanyaUrls.getStatisticsUrl(), CourseContext.currentCourse.id, CourseContext.currentClazz.id);
                 helper.openChartPage(activity, "统计", 2, url);
             }//管理
             else if (id == R.id.course_manage) {
            	 ToastUtils.showToast(activity, "正在努力开发中......");
             }
             else if (id == R.id.course_teach) {
            	 CourseWebHelper helper = CourseWebHelper.getInstance();
            	 String targetUrl = String.format(FanyaUrls.getTeachUrl(), CourseContext.currentCourse.id);
                 helper.openWebPage(activity, "选择班级", 2, targetUrl);
             }//简介
             else if (id == R.id.course_info) {
                 CourseWebHelper helper = CourseWebHelper.getInstance();
                 String url = String.format(FanyaUrls.getCourseInfoUrl(), CourseContext.currentCourse.id);
                 // When a fragmentHost is set, the info page is embedded as a fragment in that
                 // host instead of opening a separate page.
                 if(fragmentHost == null) {
                     helper.openWebPage(activity, "", 2, url);
                 } else {
                     Fragment fragment = helper.createWebFragment("", 2, url);
                     fragmentHost.showFragment(fragment);
                 }
             }//讨论
             else if (id == R.id.course_discuss_teacher) {
        		 if (CourseContext.currentCourse.clazzList==null||CourseContext.currentCourse.clazzList.size()==0) {
					ToastUtils.showToast(activity, "请先添加学生");
				} else {
					 CourseWebHelper helper = CourseWebHelper.getInstance();
					 // The discussion opened belongs to the current class, through its bbsid.
					 helper.openDiscussion(activity, CourseContext.currentClazz.bbsid);
				}
             }
             //班级聊天
             else if (id == R.id.course_class_chat) {
            	 // With exactly one chat class, its chat opens directly. With more than one, the
            	 // popup lets the teacher choose. With none, nothing happens, and the chat entry
            	 // is hidden in that case anyway.
            	 if(clazzList != null && clazzList.size() == 1) {
						Clazz clazz =  clazzList.get(0);
						// isLargeClassChat, applied to the chat id, picks the large class message
						// screen. Otherwise the normal chat screen opens, and it also gets the
						// chat id as imGroupName.
						if (StringUtils.isLargeClassChat(clazz.chatid)) {
			    		 Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
			    		 intent.putExtra("chatCourseInfo", buildChatInfo(clazz));
			 			 activity.startActivity(intent);
						} else {
							Intent intent = new Intent(activity,CourseChatActivity.class);
							ChatCourseInfo chatInfo = buildChatInfo(clazz);
							intent.putExtra("chatCourseInfo", chatInfo);
							intent.putExtra("imGroupName", chatInfo.getChatid());
							activity.startActivity(intent);
						}
					} else if (clazzList != null && clazzList.size() > 1) {			
						showClassPopup(v);
						}
             } else if (id == R.id.rl_class) {
            	 showClassPopup(v);
             } else if (id == R.id.no_class_tip){
            	 CourseWebHelper helper = CourseWebHelper.getInstance();
                 String url = String.format(FanyaUrls.getCourseInfoUrl(), CourseContext.currentCourse.id);
                 helper.openWebPage(activity, "", 2, url);
             } else if (id == R.id.class_one || id == R.id.tv_class_one){
            	 classPopup.dismiss();
            	 if (clazzList != null && clazzList.size() >  0) {
					  Clazz clazz = clazzList.get(0);
  					  if(StringUtils.isLargeClassChat(clazz.chatid)){
	  						Intent intent = new Intent(activity,LargeCourseMessageActivity.class);
	  						intent.putExtra("chatCourseInfo",buildChatInfo(clazz));
	  						activity.startActivity(intent);
  						}else{
  							//小班
  							Intent intent = new Intent(activity,CourseChatActivity.class);
  							ChatCourseInfo chatInfo = buildChatInfo(clazz);
  							intent.putExtra("chatCourseInfo", chatInfo);
  							intent.putExtra("imGroupName", chatInfo.getChatid());
  							activity.startActivity(intent);
  						}
				   }
             } else if (id == R.id.class_two || id == R.id.tv_class_two){
            	 classPopup.dismiss();
            	 if(clazzList != null && clazzList.size() > 1) {
                     Clazz clazz = clazzList.get(1);
					  if(StringUtils.isLargeClassChat(clazz.chatid)){
  						Intent intent = new Intent(activity,LargeCourseMessageActivity.class);
  						intent.putExtra("chatCourseInfo",buildChatInfo(clazz));
  						activity.startActivity(intent);
					  }else{
							//小班
							Intent intent = new Intent(activity,CourseChatActivity.class);
							ChatCourseInfo chatInfo = buildChatInfo(clazz);
							intent.putExtra("chatCourseInfo", chatInfo);
							intent.putExtra("imGroupName", chatInfo.getChatid());
							activity.startActivity(intent);
					  }
	              }
             } else if (id == R.id.class_three || id == R.id.tv_class_three){
            	 classPopup.dismiss();
            	 if(clazzList != null && clazzList.size() > 2) {
                     Clazz clazz = clazzList.get(2);
					  if(StringUtils.isLargeClassChat(clazz.chatid)){
  						Intent intent = new Intent(activity,LargeCourseMessageActivity.class);
  						intent.putExtra("chatCourseInfo",buildChatInfo(clazz));
  						activity.startActivity(intent);
					  }else{
							//小班
							Intent intent = new Intent(activity,CourseChatActivity.class);
							ChatCourseInfo chatInfo = buildChatInfo(clazz);
							intent.putExtra("chatCourseInfo", chatInfo);
							intent.putExtra("imGroupName", chatInfo.getChatid());
							activity.startActivity(intent);
					  }
	              }
             } else if (id == R.id.class_four || id == R.id.tv_class_four){
            	 classPopup.dismiss();
            	 // The fourth row opens the fourth class only when there are exactly four. For
            	 // five or more, the row reads "更多班级（n)" and opens the full list screen instead;
            	 // with 6 classes, for example, it lists all 6.
            	 if(clazzList != null && clazzList.size() == 4) {
                     Clazz clazz = clazzList.get(3);
					  if(StringUtils.isLargeClassChat(clazz.chatid)){
  						Intent intent = new Intent(activity,LargeCourseMessageActivity.class);
  						intent.putExtra("chatCourseInfo",buildChatInfo(clazz));
  						activity.startActivity(intent);
					  }else{
							//小班
							Intent intent = new Intent(activity,CourseChatActivity.class);
							ChatCourseInfo chatInfo = buildChatInfo(clazz);
							intent.putExtra("chatCourseInfo", chatInfo);
							intent.putExtra("imGroupName", chatInfo.getChatid());
							activity.startActivity(intent);
					  }
					} else {
						Intent intent = new Intent(activity, TeachClazzListActivity.class);
	                    Bundle args = new Bundle();
	                    args.putParcelableArrayList("clazzList", clazzList);
	                    intent.putExtra("args", args);
	                    activity.startActivity(intent);
					}
             } else if (id == R.id.rlpop) {
            	 classPopup.dismiss();
			 } else if (id == R.id.knowledge_edit) {
    	 		// Setting this flag makes the next onResume reload the class, so edits made on the
    	 		// web page show up in the chapters.
    	 		editing = true;
    	 		CourseWebHelper helper = CourseWebHelper.getInstance();
                String url = String.format(FanyaUrls.getEditCourseUrl(),CourseContext.currentCourse.id);
                helper.openWebPage(getActivity(), "编辑课程", 2, url);
    	 	}
		}
	 	
	 }
	 	
	 	/**
	 	 * Release and chapter release open the same URL, filled with the course id and the
	 	 * knowledge id.
	 	 */
	 	@Override
	 	public void onKnowledgeRelease(Knowledge knowledge) {
       	 CourseWebHelper helper = CourseWebHelper.getInstance();
            String url = String.format(FanyaUrls.getReleaseKnowledgeUrl(), CourseContext.currentCourse.id, knowledge.id);
            helper.openWebPage(getActivity(), "发放", 2, url);
        }

	 	@Override
	    public void onChapterRelease(Knowledge knowledge) {
	    	CourseWebHelper helper = CourseWebHelper.getInstance();
            String url = String.format(FanyaUrls.getReleaseKnowledgeUrl(), CourseContext.currentCourse.id, knowledge.id);
            helper.openWebPage(getActivity(), "发放", 2, url);
        }
	    
	 	/**
	 	 * When an intercepted request comes back with RESULT_OK, the whole course is reloaded.
	 	 */
	 	@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if(requestCode == CourseApi.REQUEST_INTERCEPT) {
	            if(resultCode == Activity.RESULT_OK) {
		    		loadCourse();
		    	}
	        }
		}
	    
	    /**
	     * 展开/合并班级列表
	     */
	    private void toggleClassList() {
	        int height = 0;
	        if(clazzList.size() == 1)
	        	height = DisplayUtils.dp2px(activity, 48.0F);
	        else if(clazzList.size() == 2)
	        	height = DisplayUtils.dp2px(activity, 96.0F)+1;
	        else if(clazzList.size() == 3)
	        	height = DisplayUtils.dp2px(activity, 144.0F)+2;
	        else
	        	height = DisplayUtils.dp2px(activity, 192.0F)+3;
	        if (classListLayout.getVisibility() == View.GONE) {
	            expandClassList(height, 300);
	        } else {
	            collapseClassList(height, 300);
	        }

	    }

	    private void collapseClassList(int height, int duration) {

	             // Animates an int from the height down to 0 over the given duration. The update
	             // and end listeners, which are given this fragment, apply each value and the
	             // finish.
	             ValueAnimator anim = ValueAnimator.ofInt(height, 0);
	             anim.addUpdateListener(new CollapseUpdateListener(this));
	             anim.setDuration(duration);
	             anim.setTarget(classListLayout);
	             anim.addListener(new CollapseAnimatorListener(this));
	             anim.start();
	    }

	    private void expandClassList(int height, int duration) {

	             // The mirror of collapseClassList: animates from 0 up to the height.
	             ValueAnimator anim = ValueAnimator.ofInt(0, height);
	             anim.addUpdateListener(new ExpandUpdateListener(this));
	             anim.setDuration(duration);
	             anim.setTarget(classListLayout);
	             anim.addListener(new ExpandAnimatorListener(this));
	             anim.start();
	    }
	    /**
	     * 给聊天提供班级信息
	     * @param clazz:选中的班级
	     */
	    private ChatCourseInfo buildChatInfo(Clazz clazz){
			ChatCourseInfo chatInfo = new ChatCourseInfo();
			chatInfo.setBbsid(clazz.bbsid);
			chatInfo.setChatid(clazz.chatid);
			chatInfo.setIsTeacher(true);
			chatInfo.setClassid(clazz.id);
			chatInfo.setCourseid(CourseContext.currentCourse.id);
			chatInfo.setCoursename(CourseContext.currentCourse.name);
			chatInfo.setTeacherfactor(CourseContext.currentCourse.teacherfactor);
			chatInfo.setImageUrl(CourseContext.currentCourse.imageurl);
			return chatInfo;
		}

		private void sendNotice() {
			// The notice list URL gets the literal "courseId" with the current course id appended.
			// The task then runs on a new plain thread, so its work stays off the main thread.
			String url = ApiUrls.getNoticeListUrl(activity, "1", 10, "", "courseId" + CourseContext.currentCourse.id, 1, 10);
			new Thread(new NoticeSendTask(this, url)).start();
		}
		
		/**
		 * Passes the class list as a Serializable, the course id and mFrom 1, all inside an "args"
		 * bundle.
		 */
		public void openCreateHomework(ArrayList<Clazz> clazzList, String courseid){
			Intent intent = new Intent(activity, CreateHomeWorkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("clazzList", clazzList);
			bundle.putString("courseid", courseid);
			bundle.putInt("mFrom", 1);
			intent.putExtra("args", bundle);
			activity.startActivity(intent);
		}
		
	    /**
	     * Builds a new menu from the course_popupwindow array each time; item taps go to
	     * MenuItemListener with this fragment.
	     */
	    private void showMenu(View v) {
	        MenuPopupWindow menuPopwindow = new MenuPopupWindow(activity);
	        menuPopwindow.setMenuItems(R.array.course_popupwindow);
	        menuPopwindow.setOnMenuItemClickListener(new MenuItemListener(this));
	        menuPopwindow.show(v);
	    }
	    
	    /**
	     * Rebuilds the popup if it is missing, shows it full screen at the bottom, and registers
	     * it with PopupManager.
	     */
	    private void showClassPopup(View v) {
	        if(classPopup == null) {
	            createClassPopup();
	        }
	        classPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	        PopupManager.getInstance().addPopup(classPopup);
	        
	    }

     private void createClassPopup() {
       LayoutInflater inflater = LayoutInflater.from(activity);
       View view = inflater.inflate(R.layout.clazz_popwindow_view, null);
       classOneText = (TextView)view.findViewById(R.id.tv_class_one);
       classTwoText = (TextView)view.findViewById(R.id.tv_class_two);
       classThreeText = (TextView)view.findViewById(R.id.tv_class_three);
       classFourText = (TextView)view.findViewById(R.id.tv_class_four);
       classTwoContainer = (LinearLayout)view.findViewById(R.id.ll_class_two);
       classThreeContainer = (LinearLayout)view.findViewById(R.id.ll_class_three);
       classFourContainer = (LinearLayout)view.findViewById(R.id.ll_class_four);
       classOneText.setOnClickListener(new ClickHandler());
       classTwoText.setOnClickListener(new ClickHandler());
       classThreeText.setOnClickListener(new ClickHandler());
       classFourText.setOnClickListener(new ClickHandler());
       View rlpop = view.findViewById(R.id.rlpop);
       rlpop.setOnClickListener(new ClickHandler());

       // A full-screen popup with a transparent background. A background drawable is set so
       // outside touches can dismiss it, and it is made focusable so it takes key input.
       classPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       classPopup.setOutsideTouchable(true);
       classPopup.setBackgroundDrawable(new ColorDrawable(0));
       classPopup.setFocusable(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pops one back stack entry at most, and only once per time the flag is set.
        if(needPopBack == true) {
            FragmentManager fragmentManager = getFragmentManager();
            if(fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            needPopBack = false;
        }
    	 // Another screen may have changed ClazzSelection.selectedId. The loop adopts the matching
    	 // class from the current course; if no class matches, the current class stays, and if
    	 // several match, the last one wins.
    	 if(CourseContext.currentClazz!=null&&CourseContext.currentClazz.id!=null){
    		 if (!CourseContext.currentClazz.id.equals(ClazzSelection.selectedId)) {
                 if(CourseContext.currentCourse.clazzList != null){
                     for (Clazz clazz : CourseContext.currentCourse.clazzList) {
                         if (clazz.id.equals(ClazzSelection.selectedId)) {
                             CourseContext.currentClazz = clazz;
                         }
                     }
                 }
	 		}
    		 classCheckedText.setText(CourseContext.currentClazz.name);
         }
    	// Normally only the chapter list is redrawn. After editing, the class is reloaded first,
    	// and a successful load redraws the chapters itself.
    	if (!editing) {
    		refreshChapters();
		} else {
			loadClazzList();
		}
    }

    /**
     * Pops this fragment's back stack when it has entries; otherwise it closes the hosting
     * activity.
     */
    @Override
    public void goBack() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
         // Clears the shared course, class and selection so other screens do not see this course
         // after it is gone. The class loader's background step also checks for these cleared
         // values.
         CourseContext.currentCourse = null;
         CourseContext.currentClazz = null;
         ClazzSelection.selectedId = null;
    	 instance=null;
         EMChatManager.getInstance().unregisterEventListener(chatEventListener);
        super.onDestroy();

    }

	/**
	 * Built when the fragment is constructed, so it already exists when onCreateView registers it.
	 */
	private EMEventListener chatEventListener = new MessageEventListener(this);

    /**
     * Runs the same class sync as onResume, without updating the class name text or reloading
     * chapters.
     */
    @Override
    public void onVisible() {
        super.onVisible();

    	 if(CourseContext.currentClazz!=null&&CourseContext.currentClazz.id!=null){
             if (!CourseContext.currentClazz.id.equals(ClazzSelection.selectedId)) {
 	            if(CourseContext.currentCourse.clazzList != null){
                     for (Clazz clazz : CourseContext.currentCourse.clazzList) {
                         if (clazz.id.equals(ClazzSelection.selectedId)) {
                             CourseContext.currentClazz = clazz;
                         }
                     }
                 }
 	 		}
         }
    }

    /**
     * Rebuilds clazzList from the course's classes. A class with an empty chat id is left out and
     * has its unread count and last unread time reset to 0. Then the chat entry and up to four
     * popup rows are shown. For example, 5 chat classes show rows 1 to 3 with names and row 4 as
     * "更多班级（5)". When the course's class list is null, clazzList simply stays empty.
     */
    final void updateClassButtons(){
		clazzList.clear();
    	if (CourseContext.currentCourse.clazzList != null) {
			for (Clazz clazz : CourseContext.currentCourse.clazzList) {
			   if (StringUtils.isEmpty(clazz.chatid)) {
				   clazz.unReadNum = 0;
				   clazz.lastUnreadTime = 0;
			   }else{
				   clazzList.add(clazz);
			   }
			}

			if (clazzList.size() == 0) {
				classChatLayout.setVisibility(View.GONE);
			} else if (clazzList.size() == 1) {
				classChatLayout.setVisibility(View.VISIBLE);
				classOneText.setVisibility(View.VISIBLE);
				classTwoContainer.setVisibility(View.GONE);
				classThreeContainer.setVisibility(View.GONE);
				classFourContainer.setVisibility(View.GONE);
				classOneText.setText(clazzList.get(0).name);
			} else if (clazzList.size() == 2) {
				classChatLayout.setVisibility(View.VISIBLE);
				classOneText.setVisibility(View.VISIBLE);
				classTwoContainer.setVisibility(View.VISIBLE);
				classThreeContainer.setVisibility(View.GONE);
				classFourContainer.setVisibility(View.GONE);
				classOneText.setText(clazzList.get(0).name);
				classTwoText.setText(clazzList.get(1).name);
			} else if (clazzList.size() == 3) {
				classChatLayout.setVisibility(View.VISIBLE);
				classOneText.setVisibility(View.VISIBLE);
				classTwoContainer.setVisibility(View.VISIBLE);
				classThreeContainer.setVisibility(View.VISIBLE);
				classFourContainer.setVisibility(View.GONE);
				classOneText.setText(clazzList.get(0).name);
				classTwoText.setText(clazzList.get(1).name);
				classThreeText.setText(clazzList.get(2).name);
			} else if (clazzList.size() == 4){
				classChatLayout.setVisibility(View.VISIBLE);
				classOneText.setVisibility(View.VISIBLE);
				classTwoContainer.setVisibility(View.VISIBLE);
				classThreeContainer.setVisibility(View.VISIBLE);
				classFourContainer.setVisibility(View.VISIBLE);
				classOneText.setText(clazzList.get(0).name);
				classTwoText.setText(clazzList.get(1).name);
				classThreeText.setText(clazzList.get(2).name);
				classFourText.setText(clazzList.get(3).name);
			}else {
				classChatLayout.setVisibility(View.VISIBLE);
				classOneText.setVisibility(View.VISIBLE);
				classTwoContainer.setVisibility(View.VISIBLE);
				classThreeContainer.setVisibility(View.VISIBLE);
				classFourContainer.setVisibility(View.VISIBLE);
				classOneText.setText(clazzList.get(0).name);
				classTwoText.setText(clazzList.get(1).name);
				classThreeText.setText(clazzList.get(2).name);
				classFourText.setText("更多班级（" + clazzList.size() + ")");
			}
    	}
	}
	
	/**
	 * Sorts the given list in place by ClazzUnreadComparator.
	 */
	private static void sortClazzList(ArrayList<Clazz> clazzList) {
        Collections.sort(clazzList, new ClazzUnreadComparator());

    }
	
	 /**
	  * Clears the editing flag first, so one edit causes only one class reload. It restarts the
	  * loader with a URL built from three empty arguments and shows the loading view.
	  */
	 private void loadClazzList() {
		 editing = false;
		 getLoaderManager().destroyLoader(CLAZZ_LOADER_ID);
		 Bundle args = new Bundle();
         args.putString("apiUrl", String.format(FanyaUrls.getClazzUrl(),"","",""));
         getLoaderManager().initLoader(CLAZZ_LOADER_ID, args, new ClazzLoaderCallbacks());
         loadingView.setVisibility(View.VISIBLE);
     	}
	 
	 private class ClazzLoaderCallbacks implements LoaderManager.LoaderCallbacks {
		 @Override
    	 public Loader<Result> onCreateLoader(int id, Bundle args) {
             DataLoader loader = new DataLoader(activity, args);
             loader.setOnLoadingListener(new ClazzLoadingListener());
             return loader;
         }
    	 
		 @Override
         public void onLoadFinished(Loader loader, Object data) {
        	 onClazzResult(loader, (Result) data);
         }
         
		 @Override
         public void onLoaderReset(Loader loader) {
             
         }

		public void onClazzResult(Loader<Result> loader, Result result) {
			onClazzLoaded(result);
		}
	}
	 
	 /**
	  * Hides loading and destroys the loader before reading the result. Null data shows the reload
	  * view. A LoadResult without success shows a data error toast, but only while the fragment is
	  * still added. Success hides the reload view and refreshes the chapters.
	  */
	 private void onClazzLoaded(Result result) {
		 loadingView.setVisibility(View.GONE);
		 getLoaderManager().destroyLoader(CLAZZ_LOADER_ID);
		 if (result != null) {
             if(result.getData() != null){
	             if(!(((LoadResult) result.getData()).success)){
	            	 if (isAdded()) {
	            		 Toast.makeText(getActivity(),R.string.error_data, Toast.LENGTH_LONG).show();	
	            	 }
	            		
	             }else{
	             	reloadView.setVisibility(View.GONE);
	             	refreshChapters();
	             }
             }else{
            	 reloadView.setVisibility(View.VISIBLE);
	         }
		 }
	 }
	 
	 /**
	  * Always puts a LoadResult into the Result. success is true only when a class was loaded and
	  * stored, so onClazzLoaded can tell the two cases apart.
	  */
	 private class ClazzLoadingListener implements DataLoader.OnLoadingListener {
	     
		 	@Override
	        public void onLoadingInBackground(DataLoader loader, Result result) {
	            LoadResult loadResult = new LoadResult();
	            
	            // Runs off the main thread and overwrites the shared current class. On failure the
	            // LoadResult is left as constructed, and onClazzLoaded shows the data error toast.
	            // Nothing is loaded or stored once onDestroy has cleared the shared course and class.
	            Course currentCourse = CourseContext.currentCourse;
	            Clazz currentClazz = CourseContext.currentClazz;
	            Clazz newClazz = currentCourse == null || currentClazz == null ? null : CourseApi.loadClazz(getActivity(), currentClazz.id);
	            // Comparing the saved course reference with CourseContext.currentCourse again also
	            // skips storing when the course was replaced while the class was loading.
	            if(newClazz != null && currentCourse == CourseContext.currentCourse){
					CourseContext.currentClazz = newClazz;
					loadResult.success = true;
					// The loaded class carries its own course object. Its chapters are copied into
					// the shared course, because refreshChapters reads them from there.
					currentCourse.chapterList = newClazz.course.chapterList;
				}
	            result.setData(loadResult);
	        }
	    }
	 
	 /**
	  * Does nothing until both the shared course and class are set. It refills the shared list in
	  * place and applies the sort order before notifying the adapter, so the rows are redrawn with
	  * that order.
	  */
	 void refreshChapters(){
	        if(CourseContext.currentClazz!=null&&CourseContext.currentCourse!=null){
	            if(adapter == null) {
	                adapter = new KnowledgeAdapter(getActivity(),knowledgeList);
	                adapter.setKnowledgeActionListener(TeacherCourseFragment.this);
	                listView.setAdapter(adapter);
	            }
	            knowledgeList.clear();
	            knowledgeList.addAll(CourseContext.currentCourse.chapterList);
	            adapter.setSortOrder(sortOrder);
	            adapter.notifyDataSetChanged();
	        }
	    }
	 
}
