package eyn.basequiz;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends QuizTest {

    @Test
    public void freshInstallShowsStartingCoinsAndEveryCoinTask() {
        MainActivity main = start(MainActivity.class, -1);
        assertEquals("60", ((TextView) main.findViewById(R.id.mainActivityCoinAmount)).getText().toString());
        RecyclerView tasks = main.findViewById(R.id.main_coins_recycler_view);
        assertEquals(4, tasks.getAdapter().getItemCount());
        assertEquals(4, tasks.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.textViewNoTasks).getVisibility());
    }
}
