package b.b;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyAppLockService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
