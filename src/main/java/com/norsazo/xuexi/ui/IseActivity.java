/*
 * Runs a spoken-reading evaluation with the iFlytek SpeechEvaluator on the text passed in the
 * intent's "text" extra, with Chinese characters stripped and shown as the reading prompt. A
 * single start view toggles between starting and stopping, telling the two states apart by its own
 * label. setParams reloads engine settings from the ise_settings preferences before each start.
 * mEvaluatorListener shows the parsed XML result on the last callback and resets the button. The
 * evaluator is created in onCreate and destroyed in onDestroy.
 */
package com.norsazo.xuexi.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.iflytek.sunflower.FlowerCollector;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.DateUtil;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 语音评测
 *
 */
public class IseActivity extends BaseActivity implements View.OnClickListener {
	
	private static String TAG = "IseActivity";
	
	private SpeechEvaluator mIse;
	// 评测语种
	private String language = "en_us";
	// 评测题型
	private String category;
	// 结果等级
	private String result_level;
	private String mLastResult;
	
	/**
	 * Matches one character at a time in the range U+4E00 to U+9FA5, so Latin letters, digits and
	 * punctuation survive. For example, "Hello 你好" becomes "Hello ".
	 */
	private static String REGEX_CHINESE = "[\u4e00-\u9fa5]";//中文正则
	
	private String removeChinese(String str){
		Matcher m = Pattern.compile(REGEX_CHINESE).matcher(str);
		str = m.replaceAll("");
		return str;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ise);
		
		// onClick checks for a null evaluator before any use and shows a setup tip instead.
		mIse = SpeechEvaluator.createEvaluator(this, null);
		initUI();
		setEvaText();
		initTitle("开始评测");
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		tv_input = (TextView) findViewById(R.id.ise_eva_text);
		tv_result = (TextView) findViewById(R.id.ise_result_text);
		tv_start = (TextView) findViewById(R.id.ise_start);
		tv_start.setOnClickListener(this);
		// One Toast is reused, so showTip replaces the text on screen instead of queuing new
		// toasts; the frequent volume updates rely on this.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	private TextView tv_start;
	@Override
	public void onClick(View v) {
		if (null == mIse) {
			this.showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
			return;
		}
		switch (v.getId()) {
		case R.id.ise_start:
			// The button's own label holds the state: "开始评测" means idle, and any other label means
			// an evaluation is running.
			if("开始评测".equals(Tool.getTvString(tv_start))){
				// 开始评测
				if (null == mIse) {
					return;
				}
				String evaText = tv_input.getText().toString();
				// Clearing the previous result before starting keeps an old score from showing if
				// this run fails.
				mLastResult = null;
				tv_result.setText("");
				tv_result.setHint("请朗读以上内容");
				this.setParams();
				mIse.startEvaluating(evaText, null, mEvaluatorListener);
				tv_start.setText("结束评测");
				tv_start.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.end, 0, 0);
			}else {
				// 停止录音并显示最终结果
				if (mIse.isEvaluating()) {
					tv_result.setHint("评测已停止，等待结果中...");
					mIse.stopEvaluating();
				}
				tv_start.setText("开始评测");
				tv_start.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.start, 0, 0);
			}
			break;
		case R.id.tvBack:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
			break;
		default:
			break;
		}
	}

	private static final int REQUEST_CODE_SETTINGS = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the settings request code reloads the prompt text; other results are ignored.
		if (REQUEST_CODE_SETTINGS == requestCode) {
			setEvaText();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Destroying and nulling releases the engine; any later click would then hit the null
		// check in onClick.
		if (null != mIse) {
			mIse.destroy();
			mIse = null;
		}
	}

	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			Log.d(TAG, "evaluator result :" + isLast);

			// Partial results are ignored. The last result is shown first as raw XML, then
			// replaced by the parsed Result's text when parsing succeeds, or reported as empty
			// when it does not.
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				builder.append(result.getResultString());

				if (!TextUtils.isEmpty(builder)) {
					tv_result.setText(builder.toString());
				}
				mLastResult = builder.toString();
				if (!TextUtils.isEmpty(mLastResult)) {
					Result res = new XmlResultParser().parse(mLastResult);
					if (null != res) {
						tv_result.setText(res.toString());
					} else {
						showTip("解析结果为空");					
					}
				}
				showTip("评测结束");
				tv_start.setText("开始评测");
				tv_start.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.start, 0, 0);
			}
		}

		@Override
		public void onError(SpeechError error) {
			// A null error is only logged. A non-null error shows its code and description and
			// returns the screen to the idle state.
			if (error != null) {
				showTip("error:" + error.getErrorCode() + "," + error.getErrorDescription());
				tv_result.setText("");
				tv_result.setHint("请点击“开始评测”按钮");
				tv_start.setText("开始评测");
				tv_start.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.start, 0, 0);
			} else {
				Log.d(TAG, "evaluator over");
			}
		}
		
		@Override
		public void onBeginOfSpeech() {
			Log.d(TAG, "evaluator begin");
		}

		@Override
		public void onEndOfSpeech() {
			Log.d(TAG, "evaluator stoped");
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Called repeatedly while recording, so the shared toast updates in place. data must
			// be non-null for the log line.
			showTip("当前音量：" + volume);
			Log.d(TAG, "返回音频数据："+data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 暂不处理
		}
	};

	private TextView tv_input;
	private TextView tv_result;
	
	private void setEvaText(){
		// Requires a "text" extra, because a null would reach Pattern.matcher and throw. This runs
		// from onCreate and again after the settings screen returns, and it clears any earlier
		// result.
		String text = removeChinese(getIntent().getStringExtra("text"));
		tv_input.setText(text);
		
		tv_result.setText("");
		mLastResult = null;
		tv_result.setHint("请点击“开始评测”按钮");
	}
	
	private Toast mToast;
	private void showTip(final String str) {
		// Empty or null messages are dropped rather than shown as a blank toast.
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}
	
	
	private static final String PREFER_NAME = "ise_settings";
	private void setParams() {
		// Each value falls back to a default when the preference is unset, for example vad_bos
		// 5000, vad_eos 1800 and speech_timeout -1.
		SharedPreferences pref = getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE);
		// 设置评测语言
		language = pref.getString("language", "en_us");

		// 设置评测题型
		category = pref.getString("category", "read_sentence");

		// 设置结果等级
		result_level = pref.getString("result_level", "complete");

		// 设置前端点（VAD_BOS）
		String vad_bos = pref.getString("vad_bos", "5000");

		// 设置后端点（VAD_EOS）
		String vad_eos = pref.getString("vad_eos", "1800");

		// 音频最长时间
		String speech_timeout = pref.getString("speech_timeout", "-1");

		mIse.setParameter("language", language);
		mIse.setParameter("category", category);
		mIse.setParameter("text_encoding", "utf-8");
		mIse.setParameter("vad_bos", vad_bos);
		mIse.setParameter("vad_eos", vad_eos);
		mIse.setParameter("speech_timeout", speech_timeout);
		mIse.setParameter("result_level", result_level);
		
		// 设置音频保存路径
		mIse.setParameter("audio_format", "wav");
		// The recording is saved as WAV at the same msc/ise.wav path on external storage on every
		// run.
		mIse.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.wav");
	}

	
	@Override
	protected void onResume() {
		// FlowerCollector page tracking is bracketed by onResume and onPause, with TAG as the page
		// name.
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}
	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(this);
		super.onPause();
	}
	
	/**
	 * 上传节得分
	 */
	private void uploadSectionScore(){
		// Posts the stripped prompt text, with DateUtil.getNow() as testTime, to the
		// uploadSectionScore endpoint; the response is not inspected.
		AjaxParams params = new AjaxParams();
		params.put("bookId", "");
		params.put("pageNo", "");
		params.put("sectionId", "sectionId");
		params.put("context", removeChinese(getIntent().getStringExtra("text")));
		params.put("score", "score");
		params.put("testTime", DateUtil.getNow());
		params.put("duration", "duration");
		Http.postALLCallBack(this, getString(R.string.uploadSectionScore), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
					}
				});
	}
}
