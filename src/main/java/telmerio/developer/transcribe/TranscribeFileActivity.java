/*
 * Lets the user pick a spoken language and an audio or video file, and writes a timed transcript
 * of that file to the screen and, optionally, to SRT and text files. A button click runs
 * clickOnButtons, then checkFileExists, which finds the offline model directory for the chosen
 * language. If the directory is not there, the zip is unpacked (unZip), or else downloaded first
 * (downloadAIFile, downloadFolders and a completion broadcast). With the model ready,
 * verifyPermissionsReadAndWrite opens a picker; the picked file is converted to a 16 kHz mono WAV,
 * and onCompleted opens chooseSaveFiles, which starts recognizeFile. Recognizer results come back
 * through onResult, then recognizerWithSave, and finally onFinalResult. The steps share state
 * through fields: fileCheck (model directory), urlLanguage (last zip URL), last (temporary WAV),
 * isAudio, the writers and lineNumber, while interstitial ads are shown at several steps whenever
 * they have loaded.
 */
package telmerio.developer.transcribe;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vosk.Model;
import org.vosk.Recognizer;
import org.vosk.android.RecognitionListener;
import org.vosk.android.SpeechStreamService;

/**
 * Implements RecognitionListener to receive the recognizer's callbacks. It also implements
 * FFmpegInterface, whose onCompleted override below resumes the flow after the WAV conversion.
 */
public class TranscribeFileActivity extends AppCompatActivity implements RecognitionListener, FFmpegInterface {
    AdView mAdView;
    FrameLayout frameAd;
    ArrayAdapter<String> adapterSpinner;
    CheckBox speechTxt, speechSrt;
    /**
     * Non-null exactly while a recognition run is active; the Stop button and clickOnButtons use
     * it as the running test. It is set in recognizeFile and cleared on stop or in onFinalResult.
     */
    SpeechStreamService speechStreamService;
    /**
     * Kept in fields between runs so that recognizeFile can close the previous pair before it
     * loads a new one.
     */
    Model model;
    Recognizer rec;
    /**
     * Set by whichever pick button was pressed. It is read later in verifyPermissionsReadAndWrite,
     * possibly after a download and unzip, to choose the audio or the video picker.
     */
    boolean isAudio;
    /**
     * Model directory under the app's external "models" folder for the selected language.
     * checkFileExists sets it and recognizeFile loads the Model from its path.
     */
    File fileCheck;
    /**
     * fileVideo holds the content Uri from the last successful pick, audio or video alike.
     * urlLanguage is the zip URL from the most recent getUrlLanguage call and is read again in
     * unZip's finally block.
     */
    Uri fileVideo, urlLanguage;
    Spinner spinner;
    DownloadManager.Request request;
    /**
     * One dialog shared by several steps. downloadFolders replaces it with a ProgressDialog, and
     * the picker result retitles and shows whichever instance is current.
     */
    AlertDialog progressDialog;
    /**
     * Each ad stays null until its load callback succeeds and goes back to null on failure, so
     * every show site checks for null first.
     */
    InterstitialAd interstitialAdDownloadAi,
            interstitialAdStart,
            interstitialAdCancel,
            interstitialAdButtonFile,
            interstitialAdConvertWav,
            interstitialAdStop,
            interstitialAdFinished;
    TextView infoFile;
    Button stop;
    Button chooseVideo,chooseAudio;
    /**
     * Preferences file "languageFrom" holding the spinner index under the key "pos".
     */
    SharedPreferences sharedPreferencesLanguageFrom;
    SharedPreferences.Editor editorLanguage;

    /**
     * Spinner labels. Index i here lines up with forSizeModelsAi, namesLanguage and
     * namesCodeLanguage, all 19 entries long. Adding a language means adding it to all four
     * arrays, adding a model name field and adding a case to both switches.
     */
    public String[] forSpinner = {

            "en - English",
            "en-in - Indian English",
            "zh - Chinese",
            "ru - Russian",
            "fr - French",
            "de - German",
            "es - Spanish",
            "pt - Portuguese ",
            "tr - Turkish",
            "vi - Vietnamese",
            "it - Italian",
            "nl - Dutch",
            "ca - Catalan",
            "fa - Persian",
            "uk - Ukrainian",
            "ja - Japanese",
            "hi - Hindi",
            "cs - Czech",
            "pl - Polish"

    };

    /**
     * Download size shown in the download dialog title, read at the same spinner position as
     * forSpinner.
     */
    public String[] forSizeModelsAi = {
            "40M",
            "36M",
            "42M",
            "45M",
            "41M",
            "45M",
            "39M",
            "31M",
            "35M",
            "32M",
            "48M",
            "39M",
            "42M",
            "47M",
            "73M",
            "48M",
            "42M",
            "44M",
            "50M"

    };


    /**
     * Model names. getUrlLanguage appends ".zip" to form the download file name, and
     * checkFileExists expects the zip to unpack into a directory of exactly this name inside the
     * models folder.
     */
    String nameFileEnglish = "vosk-model-small-en-us-0.15";
    String nameFileIndianEnglish = "vosk-model-small-en-in-0.4";
    String nameFileChinese = "vosk-model-small-cn-0.22";
    String nameFileRussian = "vosk-model-small-ru-0.22";
    String nameFileFrench = "vosk-model-small-fr-0.22";
    String nameFileGerman = "vosk-model-small-de-0.15";
    String nameFileSpanish = "vosk-model-small-es-0.22";
    String nameFilePortuguese = "vosk-model-small-pt-0.3";
    String nameFileTurkish = "vosk-model-small-tr-0.3";
    String nameFileVietnamese = "vosk-model-small-vn-0.3";
    String nameFileItalian = "vosk-model-small-it-0.4";
    String nameFileDutch = "vosk-model-small-nl-0.22";
    String nameFileCatalan = "vosk-model-small-ca-0.4";
    String nameFilePersian = "vosk-model-small-fa-0.4";
    String nameFileUkrainian = "vosk-model-small-uk-v3-nano";
    String nameFileKazakh = "vosk-model-small-kz-0.15";
    String nameFileJapanese = "vosk-model-small-ja-0.22";
    String nameFileHindi = "vosk-model-small-hi-0.22";
    String nameFileCzech = "vosk-model-small-cs-0.4-rhasspy";
    String nameFilePolish = "vosk-model-small-pl-0.22";


    /**
     * These strings are the switch labels in checkFileExists and getUrlLanguage. A spelling change
     * here means no case matches.
     */
    String[] namesLanguage = {

            "English",
            "Indian English",
            "Chinese",
            "Russian",
            "French",
            "German",
            "Spanish",
            "Portuguese",
            "Turkish",
            "Vietnamese",
            "Italian",
            "Dutch",
            "Catalan",
            "Persian",
            "Ukrainian",
            "Japanese",
            "Hindi",
            "Czech",
            "Polish"

    };
    /**
     * Codes are used only in the download notification description; both English entries share
     * "en".
     */
    String[] namesCodeLanguage = {

            "en",
            "en",
            "zh",
            "ru",
            "fr",
            "de",
            "es",
            "pt",
            "tr",
            "vi",
            "it",
            "nl",
            "ca",
            "fa",
            "uk",
            "ja",
            "hi",
            "cs",
            "pl",

    };


    /**
     * After the default back handling, this also starts HomeActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(TranscribeFileActivity.this, HomeActivity.class));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcribe_file);

        // Created up front so that the picker result and unZip have a dialog to use even when no
        // download happened in this session.
        progressDialog = new AlertDialog.Builder(TranscribeFileActivity.this).create();
        progressDialog.setCanceledOnTouchOutside(false);

        MobileAds.initialize(this);

        frameAd = findViewById(R.id.frame);
        mAdView = new AdView(this);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The AdView goes into the layout frame before loadBanner gives it a size and requests an
        // ad.
        frameAd.addView(mAdView);

        loadBanner();
        loadInterAds();


        spinner = findViewById(R.id.spinner_from);
        adapterSpinner = new ArrayAdapter<>(TranscribeFileActivity.this, R.layout.spinner_item_row, forSpinner);
        spinner.setAdapter(adapterSpinner);
        sharedPreferencesLanguageFrom = getSharedPreferences("languageFrom", Context.MODE_PRIVATE);
        // Restores the last used language; with nothing saved, position 0 selects "en - English".
        spinner.setSelection(sharedPreferencesLanguageFrom.getInt("pos", 0));
        editorLanguage = sharedPreferencesLanguageFrom.edit();

        infoFile = findViewById(R.id.note);

        chooseVideo = findViewById(R.id.choose_video);
        chooseAudio = findViewById(R.id.choose_audio);

        stop = findViewById(R.id.stop);
        // Acts only while a run is active: it stops the stream, deletes the temporary WAV and
        // brings the pick buttons back.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speechStreamService != null) {
                    speechStreamService.stop();
                    speechStreamService = null;
                    // last is set in convertMediaToWav before any run can start, because
                    // recognizeFile is reached only through onCompleted and chooseSaveFiles(last).
                    if (last.exists()) {
                        last.delete();
                    }

                    if (interstitialAdCancel != null) {
                        interstitialAdCancel.show(TranscribeFileActivity.this);
                    }

                    chooseAudio.setVisibility(View.VISIBLE);
                    chooseVideo.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                }

            }
        });


        chooseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAudio must be set before clickOnButtons, because the picker choice is read
                // from it further down the chain.
                isAudio = true;
                clickOnButtons();
            }
        });


        chooseVideo.setOnClickListener(v -> {
            isAudio = false;
            clickOnButtons();
        });



    }


    /**
     * With a run active, a click cancels it the way Stop does. Otherwise it saves the language
     * choice and starts the model check.
     */
    private void clickOnButtons(){
        if (speechStreamService != null) {
            speechStreamService.stop();
            speechStreamService = null;
            if (last.exists()) {
                last.delete();
            }
            if (interstitialAdCancel != null) {
                interstitialAdCancel.show(TranscribeFileActivity.this);
            }
        } else {
            // Saved before the check, so the next launch restores this language even if the user
            // declines the download.
            editorLanguage.putInt("pos", spinner.getSelectedItemPosition());
            editorLanguage.apply();
            // Indexing namesLanguage by the spinner position depends on it lining up with
            // forSpinner.
            checkFileExists(namesLanguage[spinner.getSelectedItemPosition()]);
            if (interstitialAdButtonFile != null) {
                interstitialAdButtonFile.show(TranscribeFileActivity.this);
            }
        }

    }


    /**
     * Three outcomes. If the model directory exists, go straight to permissions and file picking.
     * If only the zip exists, unzip it. If neither exists, offer the download. If language matches
     * no case, fileCheck keeps its previous value.
     */
    private void checkFileExists(String language) {
        switch (language) {
            case "English":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileEnglish);
                break;
            case "Indian English":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileIndianEnglish);
                break;
            case "Chinese":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileChinese);
                break;
            case "Russian":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileRussian);
                break;
            case "French":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileFrench);
                break;
            case "German":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileGerman);
                break;
            case "Spanish":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileSpanish);
                break;
            case "Portuguese":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFilePortuguese);
                break;
            case "Turkish":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileTurkish);
                break;
            case "Vietnamese":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileVietnamese);
                break;
            case "Italian":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileItalian);
                break;
            case "Dutch":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileDutch);
                break;
            case "Catalan":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileCatalan);
                break;
            case "Persian":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFilePersian);
                break;
            case "Ukrainian":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileUkrainian);
                break;
            case "Kazakh":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileKazakh);
                break;
            case "Japanese":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileJapanese);
                break;
            case "Hindi":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileHindi);
                break;
            case "Czech":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFileCzech);
                break;
            case "Polish":
                fileCheck = new File(getExternalFilesDir("models"), "/" + nameFilePolish);
                break;
        }
        // The directory already exists, so the model is ready and the flow moves straight to
        // permissions and the picker.
        if (fileCheck.exists()) {
            verifyPermissionsReadAndWrite();
        } else {
            // The zip name is the URL's last path segment; for English that is
            // "vosk-model-small-en-us-0.15.zip". This call also sets urlLanguage, which unZip's
            // finally block reads.
            File f = new File(getExternalFilesDir("models"), getUrlLanguage(language).getLastPathSegment());

            if (f.exists()) {
                // From API 30 the zip is unpacked directly. Below that, both legacy storage
                // permissions must be granted first, otherwise they are requested with code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    unZip(f);
                } else {
                    if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        unZip(f);
                    } else {
                        requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);

                    }
                }
            } else {
                // Neither the directory nor the zip is present, so the user is offered the
                // download.
                downloadAIFile(language);

            }
        }
    }


    /**
     * Extracts every entry next to the zip, into the models folder, using a 1024-byte buffer. The
     * finally block runs whether extraction succeeded or threw, so a present zip still leads on to
     * the permission step.
     */
    private void unZip(File fileZip) {
        try (ZipInputStream zins = new ZipInputStream(new BufferedInputStream(new FileInputStream(fileZip)))) {
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            // Canonical path of the target folder. Comparing against it plus a separator rejects
            // entries such as "../x", and also entries that resolve to the folder itself.
            String basePath = fileZip.getParentFile().getCanonicalPath();

            while ((ze = zins.getNextEntry()) != null) {
                File file = new File(fileZip.getParent(), ze.getName());
                // For a file entry the directory to create is its parent; for a directory entry it
                // is the entry itself.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // skip entries whose path leaves the target directory
                String filePath = file.getCanonicalPath();
                if (!filePath.startsWith(basePath + File.separator)) {
                    continue;
                }
                // mkdirs creates any missing parents. If creation fails, the exception ends the
                // whole extraction, wrapped by the outer catch.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());

                }
                // Directory entries carry no data, so once the directory exists there is nothing
                // to copy.
                if (ze.isDirectory()) continue;
                // read returns -1 at the end of the current entry, not at the end of the archive,
                // so this loop copies exactly one entry.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    int count;
                    while ((count = zins.read(buffer)) != -1) fos.write(buffer, 0, count);

                } catch (IOException e) {
                    throw new RuntimeException(e);

                }


            }


        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The zip is located through urlLanguage. When it exists, the download dialog is
            // closed and the flow continues to permissions and file picking.
            if (new File(getExternalFilesDir("models"), urlLanguage.getLastPathSegment()).exists()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                verifyPermissionsReadAndWrite();

            }
        }
    }

    /**
     * Builds the zip URL from the model name plus ".zip", stores it in urlLanguage and returns it.
     * "Farsi" and "Persian" give the same URL, and a name with no case returns whatever
     * urlLanguage already held, which is null before the first match.
     */
    private Uri getUrlLanguage(String language) {
        switch (language) {
            case "English":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileEnglish + ".zip");
                break;
            case "Indian English":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileIndianEnglish + ".zip");
                break;
            case "Chinese":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileChinese + ".zip");
                break;
            case "Russian":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileRussian + ".zip");
                break;
            case "French":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileFrench + ".zip");
                break;
            case "German":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileGerman + ".zip");
                break;
            case "Spanish":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileSpanish + ".zip");
                break;
            case "Portuguese":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFilePortuguese + ".zip");
                break;
            case "Turkish":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileTurkish + ".zip");
                break;
            case "Vietnamese":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileVietnamese + ".zip");
                break;
            case "Italian":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileItalian + ".zip");
                break;
            case "Dutch":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileDutch + ".zip");
                break;
            case "Catalan":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileCatalan + ".zip");
                break;
            case "Farsi":
            case "Persian":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFilePersian + ".zip");
                break;
            case "Ukrainian":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileUkrainian + ".zip");
                break;
            case "Kazakh":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileKazakh + ".zip");
                break;
            case "Japanese":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileJapanese + ".zip");
                break;
            case "Hindi":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileHindi + ".zip");
                break;
            case "Czech":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFileCzech + ".zip");
                break;
            case "Polish":
                urlLanguage = Uri.parse("https://alphacephei.com/vosk/models/" + nameFilePolish + ".zip");
                break;
        }
        return urlLanguage;
    }


    private void downloadAIFile(String language) {
        // At position 0 the title reads "Download AI files for en - English size is 40M". There is
        // only a positive button, so closing the dialog any other way does nothing.
        new AlertDialog.Builder(TranscribeFileActivity.this)
                .setTitle("Download AI files for " +
                        forSpinner[spinner.getSelectedItemPosition()] +
                        " size is " + forSizeModelsAi[spinner.getSelectedItemPosition()])
                .setMessage(" the only first time you need to download AI files but next time you can use with offline")
                .setPositiveButton("Download AI files", (dialog, which) -> {
                    // Connectivity is checked when the button is pressed, not when the dialog
                    // opens.
                    if (isInternetConnection()) {
                        if (interstitialAdDownloadAi != null) {
                            interstitialAdDownloadAi.show(TranscribeFileActivity.this);
                        }
                        downloadFolders(getUrlLanguage(language));
                    } else {
                        Toast.makeText(TranscribeFileActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                })
                .show();
    }

    /**
     * Because && binds tighter than ||, each null check guards only its own getState call. Only
     * the mobile and Wi-Fi types count here.
     */
    public boolean isInternetConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without mobile radio, such as a Wi-Fi only tablet, has no info for that type.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * Queues the zip download into the same "models" external files dir that checkFileExists and
     * unZip look in. It then shows a blocking dialog until the completion broadcast arrives.
     */
    private void downloadFolders(Uri url) {
        request = new DownloadManager.Request(url);
        // At position 2 this reads "zh - Chinese".
        request.setDescription(namesCodeLanguage[spinner.getSelectedItemPosition()] + " - " + namesLanguage[spinner.getSelectedItemPosition()]);
        request.allowScanningByMediaScanner();
        request.setTitle("Downloading AI Files");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(TranscribeFileActivity.this, "/models", url.getLastPathSegment());
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // From here on the field holds this ProgressDialog, so later uses such as the picker
        // result and unZip work on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("downloading Ai Files");
        progressDialog.setMessage("please wait... \n" + "Download progress on the notification bar ");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                String action = intent.getAction();
                // The receiver is also registered for notification clicks, but only the completion
                // action unzips. unZip runs here on the main thread. The receiver then leaves both
                // registrations, so a later download's completion does not reach it.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    unregisterReceiver(this);
                    // Uses the same API-level permission split as checkFileExists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        unZip(new File(getExternalFilesDir("models"), url.getLastPathSegment()));
                    } else {
                        if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            unZip(new File(getExternalFilesDir("models"), url.getLastPathSegment()));
                        } else {
                            requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }
                    // unZip may already have closed this dialog when it found the zip.
                    progressDialog.dismiss();
                }
            }
        };
        // RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_NOT_EXPORTED);
            // The same receiver object is registered a second time with another filter.
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        }

    }


    /**
     * On API 33 and above both READ_MEDIA_VIDEO and READ_MEDIA_AUDIO must be granted, even when
     * only audio is picked; below that, both legacy storage permissions are needed. Once they are
     * granted, isAudio picks the picker; otherwise a request is made with code 7 or code 1.
     */
    private void verifyPermissionsReadAndWrite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                if (isAudio) {
                    chooseAudioFile();
                } else {
                    chooseVideoFile();
                }
            } else {
                requestPermissions(new String[]{READ_MEDIA_VIDEO, READ_MEDIA_AUDIO}, 7);
            }
        } else {
            if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isAudio) {
                    chooseAudioFile();
                } else {
                    chooseVideoFile();
                }
            } else {
                requestPermissions(new String[]{READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * Registered in a field initializer, because AndroidX requires registerForActivityResult to
     * run before the activity is started.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {

                }
            });

    private void chooseFileAndroid14() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // This request limits the system photo picker to videos.
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                    .build();
            pickMedia.launch(request);
        }
    }


    private void chooseAudioFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            chooseVideoActivityResultLauncher.launch(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            chooseVideoActivityResultLauncher.launch(intent);

        }


    }

    private void chooseVideoFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            chooseVideoActivityResultLauncher.launch(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            chooseVideoActivityResultLauncher.launch(intent);
        }


    }

    /**
     * loadInBackground runs the query right here on the calling thread. Only the first row's DATA
     * column is read, and getColumnIndexOrThrow throws if the provider lacks that column.
     */
    private String getRealPathFromURIVideo(Uri contentUri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        CursorLoader loader = new CursorLoader(TranscribeFileActivity.this,
                contentUri, proj, null, null,
                null);
        Cursor cursor = loader.loadInBackground();
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }


    /**
     * Same lookup as getRealPathFromURIVideo, using the audio DATA column.
     */
    private String getRealPathFromURIAudio(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(TranscribeFileActivity.this,
                contentUri, proj, null, null,
                null);
        Cursor cursor = loader.loadInBackground();
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }


    ActivityResultLauncher<Intent> pickMedia1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

            }
    );

    /**
     * Only RESULT_OK continues; a cancelled pick does nothing. If the result carries no Intent,
     * fileVideo keeps the Uri from the previous pick.
     */
    ActivityResultLauncher<Intent> chooseVideoActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    progressDialog.setTitle("Preparing");
                    progressDialog.setMessage("please wait to Prepare...\nif file have long time, we take some times to Prepare");
                    progressDialog.show();
                    if (result.getData() != null) {
                        fileVideo = result.getData().getData();

                    }
                    // RealPathUtil turns the content Uri into a file system path, which becomes
                    // the converter's input argument.
                    String mediaPathFFmpeg = RealPathUtil.getRealPath(TranscribeFileActivity.this, fileVideo);
                    convertMediaToWav(mediaPathFFmpeg);

                }

            }
    );


    /**
     * Creates Documents/transcribeOffline/waves and starts converting the picked media into a WAV
     * there. When the conversion succeeds, onCompleted hands that WAV to chooseSaveFiles.
     */
    private void convertMediaToWav(String mediaPathFFmpeg) {

        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/transcribeOffline");
        if (!myDir.exists()) {
            // mkdir creates only one level, so the parent folder has to exist before the waves
            // folder is made.
            myDir.mkdir();
        }
        File wavesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/transcribeOffline/waves");
        if (!wavesDir.exists()) {
            wavesDir.mkdir();
        }
        String pattern = "yyyyMMddHHmm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The stamp is twelve digits, to the minute, so two conversions in the same minute get the
        // same name, and -y lets the second overwrite the first.
        String date = simpleDateFormat.format(new Date());
        // Shared with the Stop button, onFinalResult and onCompleted, which all act on this same
        // file.
        last = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/transcribeOffline/waves/" + date + "videoL.wav");

        // 16 kHz mono 16-bit PCM WAV, padded with 10 s of silence
        String[] complexCommand = new String[]{"-y", "-i", mediaPathFFmpeg, "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-af", "apad=pad_dur=10s", last.getPath()};
        FFmpegKitServiceAll fFmpegKitServiceAll = new FFmpegKitServiceAll();
        fFmpegKitServiceAll.FFMpegKitConvertVideoToWav(complexCommand, TranscribeFileActivity.this);

    }


    /**
     * Hides the pick buttons and shows Stop, loads the model from fileCheck and streams the WAV
     * body through the recognizer. An IOException from opening or skipping the file is shown as a
     * toast.
     */
    public void recognizeFile(String path) {
        chooseVideo.setVisibility(View.GONE);
        chooseAudio.setVisibility(View.GONE);
        stop.setVisibility(View.VISIBLE);
        try {
            // The previous run's model and recognizer are freed before new ones are built.
            if (rec != null) {
                rec.close();
                // The model and recognizer are created together, so a non-null rec means model is
                // non-null as well.
                model.close();
                rec = null;
            }
            model = new Model(fileCheck.getPath());
            rec = new Recognizer(model, 16000.0f);
            // With word output on, each result JSON carries a "result" array whose words have
            // "start" and "end" times in seconds, which onResult parses.
            rec.setWords(true);
            infoFile.setText("");
            InputStream ais = new FileInputStream(path);
            // skip the WAV header
            if (ais.skip(44) != 44)
                throw new IOException("File too short");
            speechStreamService = new SpeechStreamService(rec, ais, 16000.0f);
            // Callbacks go to this activity: onResult for each utterance and onFinalResult at the
            // end of the stream.
            speechStreamService.start(TranscribeFileActivity.this);

        } catch (IOException e) {
            Toast.makeText(TranscribeFileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPartialResult(String hypothesis) {

    }

    /**
     * Each non-empty result is parsed on a new thread. The cue runs from the first word's start to
     * the last word's end; for example, a first start of 1.2 and a last end of 3.725 give
     * "00:00:01,200 --> 00:00:03,725". textEnd is set only at the last index, so each result
     * writes at most one cue, and with a single word both ends are set in the same pass.
     */
    @Override
    public void onResult(final String hypothesis) {
        if (!hypothesis.equals(""))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(hypothesis);
                        if (jsonObject.has("result") && !jsonObject.getString("result").equals("")) {
                            String res = jsonObject.getString("result");
                            JSONArray words = new JSONArray(res);
                            String textStart = null;
                            String textEnd = null;

                            for (int i = 0; i <= words.length() - 1; i++) {
                                JSONObject word = words.getJSONObject(i);
                                // Android's org.json getString returns the text form of a numeric
                                // value, so 1.2 arrives here as "1.2".
                                if (i == 0 && !word.getString("start").equals("")) {
                                    textStart = convertTime(word.getString("start"));
                                }
                                if (i == words.length() - 1 && !word.getString("end").equals("")) {
                                    textEnd = convertTime(word.getString("end"));
                                }
                                if (textEnd != null &&
                                        textStart != null
                                        && !jsonObject.getString("result").isEmpty()
                                        && !jsonObject.getString("text").trim().isEmpty()) {
                                    recognizerWithSave(textStart + " --> " + textEnd, jsonObject.getString("text"));
                                    textStart = null;
                                    textEnd = null;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }).start();

    }

    /**
     * The whole seconds and the milliseconds come from the value in seconds. "12.34" becomes
     * "00:00:12,340", "1.2" becomes "00:00:01,200" and "3725.5" becomes "01:02:05,500".
     */
    private String convertTime(String time) {
        // The cast truncates toward zero, and the fraction is taken from the double value. Hours
        // do not wrap, so "90000" gives "25:00:00,000".
        long seconds = (long) Float.parseFloat(time);
        long millis = Math.round((Double.parseDouble(time) - seconds) * 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d,%03d",
                TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.SECONDS.toHours(seconds) * 60,
                seconds % 60, millis
        );
    }

    /**
     * Runs when the stream ends. It deletes the temporary WAV, marks the run as finished and
     * brings the pick buttons back. Resetting lineNumber makes the next run's cues start again at
     * 0.
     */
    @Override
    public void onFinalResult(String hypothesis) {
        Toast.makeText(TranscribeFileActivity.this, "finished", Toast.LENGTH_SHORT).show();
        if (last.exists()) {
            last.delete();
        }
        speechStreamService = null;

        chooseVideo.setVisibility(View.VISIBLE);
        chooseAudio.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
        lineNumber = 0;
        if (interstitialAdFinished != null) {
            interstitialAdFinished.show(TranscribeFileActivity.this);
        }

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onTimeout() {

    }

    /**
     * Number of the next cue. The post-increment in recognizerWithSave makes the first cue 0.
     */
    int lineNumber = 0;

    /**
     * Shows the output choice dialog for the converted WAV and prepares
     * Documents/transcribeOffline/file. "start" opens a writer for each ticked box and begins
     * recognition; "cancel" only shows an ad.
     */
    private void chooseSaveFiles(File fileUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TranscribeFileActivity.this);
        View view = getLayoutInflater().inflate(R.layout.custome_dialog, null);
        builder.setTitle("choose save files");
        builder.setMessage("\nfiles will save in \nstorage/Documents/transcribeOffline/files\n");
        builder.setView(view);

        // Assigned again for each dialog. recognizerWithSave reads them later from worker threads
        // to decide which outputs to write.
        speechTxt = view.findViewById(R.id.s_txt);
        speechSrt = view.findViewById(R.id.s_srt);
        String pattern = "yyyyMMddHHmm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // Computed once when the dialog is built and shared by both output names, so a run
        // produces <stamp>speech.srt and <stamp>speechText.txt.
        String date = simpleDateFormat.format(new Date());
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/transcribeOffline");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // The parent folder is created first, because mkdir makes only one level.
        File filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/transcribeOffline/file");
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        builder.setPositiveButton("start", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (speechSrt.isChecked()) {
                        fileSrtSpeech = new File(filesDir, date + "speech.srt");
                        fileSrtSpeech.createNewFile();
                        // Append mode, so a second run in the same minute adds to the same file.
                        // Java's UTF-16 encoder writes big-endian with a leading byte-order mark.
                        outputStreamSpeechSrt = new FileOutputStream(fileSrtSpeech, true);
                        writerSpeechSrt = new OutputStreamWriter(outputStreamSpeechSrt, StandardCharsets.UTF_16);
                        writerSpeechSrt.write("Media transcribe \n");
                        writerSpeechSrt.flush();

                    }
                    if (speechTxt.isChecked()) {

                        fileTxtSpeech = new File(filesDir, date + "speechText.txt");
                        fileTxtSpeech.createNewFile();
                        outputStreamSpeechTxt = new FileOutputStream(fileTxtSpeech, true);
                        writerSpeechTxt = new OutputStreamWriter(outputStreamSpeechTxt, StandardCharsets.UTF_16);
                        writerSpeechTxt.write("Media transcribe \n");
                        writerSpeechTxt.flush();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Without its output file the run would fail at the first result.
                    Toast.makeText(TranscribeFileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // The path passed on is the converted WAV, not the originally picked media.
                recognizeFile(fileUri.getPath());

            }
        });
        builder.setNegativeButton("cancel", (dialog, which) -> {
            if (interstitialAdCancel != null) {
                interstitialAdCancel.show(TranscribeFileActivity.this);
            }
        });
        builder.show();


    }


    /**
     * Opened in chooseSaveFiles and written by recognizerWithSave. Each pair is set only when its
     * box was ticked.
     */
    File fileSrtSpeech;
    File fileTxtSpeech;
    FileOutputStream outputStreamSpeechSrt;
    FileOutputStream outputStreamSpeechTxt;
    OutputStreamWriter writerSpeechSrt;
    OutputStreamWriter writerSpeechTxt;

    /**
     * Called from the onResult worker threads, one at a time so that numbers and blocks do not mix.
     * The TextView update is posted to the UI thread. A writer is only touched when its checkbox
     * was ticked in chooseSaveFiles, which is also when it was opened.
     */
    private synchronized void recognizerWithSave(String time, String text) {
        // The post-increment gives the first cue of a run the number 0.
        int numberTxt = lineNumber++;
        String messageinfo = numberTxt + "\n" + time + "\n" + text + "\n";
        // messageinfo is an effectively final local, so the lambda can capture it for the UI
        // thread.
        runOnUiThread(() -> infoFile.append(messageinfo));

        if (speechSrt.isChecked()) {
            // Each SRT block is a blank line, the number, the time line and the text, for example
            // "0", then "00:00:01,200 --> 00:00:03,725", then the words.
            String messageSrt = "\n" + numberTxt + "\n" + time + "\n" + text + "\n";
            try {
                writerSpeechSrt.append(messageSrt);
                writerSpeechSrt.flush();
            } catch (IOException e) {
                // An IOException here becomes a RuntimeException on the onResult worker thread
                // that made the call.
                throw new RuntimeException(e);
            }
        }
        if (speechTxt.isChecked()) {
            String messageTxt = "\n" + text + "\n";
            try {
                writerSpeechTxt.append(messageTxt);
                writerSpeechTxt.flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Scans the installed applications for one fixed package name. From API 30, package visibility
     * rules limit this list to the packages the app is allowed to see.
     */
    public boolean isPackageExisted() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("telmerio.developer.mediatranslationfree")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only success continues: it closes the "Preparing" dialog and opens the save choice for the
     * WAV in last.
     */
    @Override
    public void onCompleted(boolean success) {
        if (success) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            chooseSaveFiles(last);
        }
    }


    /**
     * The converted WAV. convertMediaToWav sets it, and it is deleted on stop or when the stream
     * ends.
     */
    File last;

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // An AdView needs its size before loadAd is called.
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Width in dp is the pixel width divided by density; for example, 1080 px at density 2.625
     * gives 411 dp, which becomes the adaptive anchored banner width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Starts seven asynchronous loads, one per interstitial field. Each field stays null until its
     * own callback stores the ad, or is set back to null on failure.
     */
    private void loadInterAds() {
        InterstitialAd.load(this,
                "YOUR_BUTTON_FILE_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdButtonFile = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdButtonFile = null;
                    }
                });


        InterstitialAd.load(this,
                "YOUR_CONVERT_WAV_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdConvertWav = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdConvertWav = null;
                    }
                });

        InterstitialAd.load(this,
                "YOUR_START_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdStart = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdStart = null;
                    }
                });

        InterstitialAd.load(this,
                "YOUR_CANCEL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdCancel = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdCancel = null;
                    }
                });

        InterstitialAd.load(this,
                "YOUR_STOP_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdStop = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdStop = null;
                    }
                });

        InterstitialAd.load(this,
                "YOUR_FINISHED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdFinished = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdFinished = null;
                    }
                });

        InterstitialAd.load(this,
                "YOUR_DOWNLOAD_AI_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdDownloadAi = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdDownloadAi = null;
                    }
                });

    }

    /**
     * If both legacy storage permissions are granted, the download is queued at once without the
     * confirm dialog; otherwise they are requested with code 90.
     */
    private void checkPermissionNewl(String language) {
        if (ContextCompat.checkSelfPermission(TranscribeFileActivity.this,
                WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(TranscribeFileActivity.this,
                        READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

            downloadFolders(getUrlLanguage(language));
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{WRITE_EXTERNAL_STORAGE,
                            READ_EXTERNAL_STORAGE}, 90);
        }

    }

}
