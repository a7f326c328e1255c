/*
 * A JYG-loaded tab whose pages come from Config.ZFDMUrl, filtered by the category code in
 * mTypeStr. The first category set that is fetched is cached in mJygProject and reused on later
 * resumes. Picking a category stores its child code and reloads through set(), and onResume gives
 * the adapter list type 2.
 */
package com.norbebex.gxgqjd.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.bean.JygType;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.umeng.analytics.MobclickAgent;

public class JYGListActivityThree extends JYGListActivity {
	
	private JygType mJygProject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because the set() call there already builds the first page
		// URL from it.
		mTypeStr = "0";
		super.onCreate(savedInstanceState);
	}
	
	@Override
	String getUrlByPage(int page) {
		return HttpUrl.getProductUri(Config.ZFDMUrl, mTypeStr, null, page + "", null);
	}

	@Override
	String getTypeName() {
		return Config.ThreeType;
	}

	@Override
	int getLoadMethod() {
		return JYG;
	}

	void typeCallBack(JygType jp) {
		setTypeList(jp);
		if (mJygProject == null) {
			mJygProject = jp;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		mTypeStr = mJygProject.child.get(pos);
		set();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mAdapter.setMiaoSha(2);
		if (mJygProject == null) {
			this.loadTypeByMethod();
		}else {
			typeCallBack(mJygProject);
		}
}
	
}
