/*
 * The start: the stand-in phone, with the sample conversations of exemple.txt, launches the
 * activity that the manifest declares as the launcher, draws its screen into a PNG and prints
 * the file's path. Run with: mvn -q test -Dtest=Demarrage
 */
package telephone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        TelephoneSimule.installer();
        TelephoneSimule.chargerExemple();

        Context application = RuntimeEnvironment.getApplication();
        Intent lanceur = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> classe = Class.forName(lanceur.getComponent().getClassName()).asSubclass(Activity.class);
        Activity ecran = Robolectric.buildActivity(classe, lanceur).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View vue = ecran.getWindow().getDecorView();
        Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
        vue.draw(new Canvas(image));
        File png = new File("target", classe.getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream sortie = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Screen: " + png);
    }
}
