/*
 * Lists one directory level per activity instance and opens the tapped entry. A folder starts a
 * new FilesMain with the child's location in the "uri" extra, an image goes to
 * FileImageShareActivity, and a PDF goes to an external viewer. On Android 11 (R) and later,
 * entries come from the first persisted document-tree permission through DocumentsContract; on
 * older versions they come from java.io.File under external storage. Every onResume rechecks
 * storage access and may finish into StorageHelp. Only when access is granted and fileList is
 * empty does it load entries on a worker thread, then refresh the adapter, toolbar title and
 * loading dialog on the UI thread.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.ui.BaseLocalizedActivity;
import app.ui.FileListAdapter;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

import androidx.documentfile.provider.DocumentFile;

public class FilesMain extends BaseLocalizedActivity {

	private FileListAdapter adapter;
	private Toolbar toolbar;

	/**
	 * Backing list shared with the adapter; each element is a HashMap with isDir ("1" or "0"),
	 * name and uri. It is filled on the UI thread from entries the worker thread collects, and it is only
	 * loaded while empty, so each instance lists its folder once.
	 */
	private ArrayList fileList;
	/**
	 * Location this instance lists: the sentinel "start" for the root, otherwise a document URI
	 * string (R and later) or a filesystem path (older versions).
	 */
	private String currentUri;
	/**
	 * Written by the worker thread and shown in the toolbar once loading finishes.
	 */
	private String currentTitle = "";

	RecyclerView recyclerView;

	/**
	 * Runtime permissions still missing. onResume recreates it before checkStoragePermission adds
	 * to it, so an empty list after the check means all are held.
	 */
	private List pendingPermissions;
	/**
	 * Gate for loading in onResume; set by checkStoragePermission or by the permission result
	 * callback.
	 */
	private boolean storageGranted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.filesMain);

		// A launch with no extras makes getExtras() return null, so the call throws and the catch
		// selects the root sentinel.
		try {
			currentUri = getIntent().getExtras().getString("uri");
		} catch (Exception e) {
			currentUri = "start";
		}

		toolbar = (Toolbar) findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);

		fileList = new ArrayList();
		recyclerView = (RecyclerView) findViewById(IdRes.recyclerView);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position indexes fileList directly, because the adapter shows entries in the
				// same order.
				HashMap hMap = (HashMap) fileList.get(position);
				String isdir = (String) hMap.get("isDir");
				// Each folder opens a new activity on the back stack, so Back returns to the
				// parent listing.
				if (isdir.equals("1")) {
					Intent mainIntent = new Intent(FilesMain.this, FilesMain.class);
					mainIntent.putExtra("uri", (String) hMap.get("uri"));
					startActivity(mainIntent);
				} else if ( ((String) hMap.get("name")).toLowerCase(Locale.ROOT).contains("jpeg") || ((String) hMap.get("name")).toLowerCase(Locale.ROOT).contains("jpg") || ((String) hMap.get("name")).toLowerCase(Locale.ROOT).contains("png")) {

					// Type is chosen by a substring anywhere in the name, tested in the order
					// directory, image, pdf. A name containing both "png" and "pdf" opens the
					// image screen; a name matching none does nothing.
					Intent mainIntent = new Intent(FilesMain.this, FileImageShareActivity.class);
					mainIntent.putExtra("name", (String) hMap.get("name"));
					mainIntent.putExtra("uri", (String) hMap.get("uri"));
					startActivity(mainIntent);
				} else if ( ((String) hMap.get("name")).toLowerCase(Locale.ROOT).contains("pdf")) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {	// API LEVEL 30 OR HIGHER
						try {
							// On R and later the stored uri is already a provider content URI, so
							// it is passed as-is with a read grant for the viewer.
							Uri mainuri = Uri.parse((String) hMap.get("uri"));
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(mainuri);
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							// startActivity throws when no app handles ACTION_VIEW for this URI;
							// the catch turns that into the toast.
							startActivity(intent);

						} catch (Exception ex) {
							Toast.makeText(FilesMain.this, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
						}
					} else {
						// Older versions store a filesystem path, which FileProvider must wrap
						// into a content URI under the configured authority before another app can
						// read it.
						Uri mainuri = FileProvider.getUriForFile(FilesMain.this, getString(StringIds.fileProviderAuthority), new File((String) hMap.get("uri")));
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(mainuri);
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent);

						} catch (Exception ex) {
							Toast.makeText(FilesMain.this, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		}));
		// The adapter holds this same list instance, so the later notifyDataSetChanged shows
		// loaded entries.
		adapter = new FileListAdapter(this, fileList);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ImageResources.filesMenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == IdRes.menu_choosefolder) {
			new LoadingDialog(this, LoadingDialog.WARNING_TYPE)
					.setTitleText(getString(StringIds.storageDialogTitle)).setContentText(getString(StringIds.storageDialogMessage))
					.setCancelText(getString(StringIds.cancelButton)).setConfirmButton(getString(StringIds.chooseFolderButton), new LoadingDialog.ButtonClickListener() {
						@Override
						public void onClick(LoadingDialog loadingDialog) {
							loadingDialog.dismiss();
							Intent intent = new Intent(FilesMain.this, StorageHelp.class);
							// finish() runs before startActivity, so this listing is dropped from
							// the back stack and Back from StorageHelp does not return here.
							finish();
							startActivity(intent);
						}
					}).show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(IdRes.menu_choosefolder);
		// Folder choice is offered only at the root on R and later, the only listing that depends
		// on a picked tree.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (currentUri.equals("start")) {		// API LEVEL 30 OR HIGHER
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		} else {
			item.setVisible(false);		// API LEVEL 29 OR LOWER
		}
		return true;
	}

	/**
	 * On R and later, only the first persisted URI permission is considered. Access counts as
	 * granted when its tree reads as readable; no permission, an unreadable tree or an exception
	 * all finish this screen and open StorageHelp. On older versions, missing runtime permissions
	 * are collected into pendingPermissions, which must already be a list.
	 */
	void checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {	// API LEVEL 30 OR HIGHER
			if (getContentResolver().getPersistedUriPermissions().size() > 0) {
				Uri uri = ((UriPermission) getContentResolver().getPersistedUriPermissions().get(0)).getUri();
				DocumentFile file = DocumentFile.fromTreeUri(FilesMain.this, uri);
				try {
					if (file.canRead()) {
						storageGranted = true;
					} else {
						Log.e("------", "nooo");
						Intent intent = new Intent(FilesMain.this, StorageHelp.class);
						finish();
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("------", "nooo 2");
					Intent intent = new Intent(FilesMain.this, StorageHelp.class);
					finish();
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(FilesMain.this, StorageHelp.class);
				finish();
				startActivity(intent);
			}
		} else {												// API LEVEL 29 OR LOWER
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}

			if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
				pendingPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
			}

			if (!pendingPermissions.isEmpty()) {
				// Request code 10 is the one onRequestPermissionsResult matches.
				requestPermissions((String[]) pendingPermissions.toArray(new String[pendingPermissions.size()]), 10);
			}

			// When a request was issued, storageGranted stays false here and is set only in the
			// result callback.
			if (pendingPermissions.isEmpty()) {
				storageGranted = true;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Grants only when every result is granted; for example, 2 of 3 granted opens the app
		// settings screen with a toast. An empty results array (a cancelled request) does neither.
		if (requestCode == 10) {
			int i = 0;
			for (int j = 0; j < grantResults.length; j++) {
				if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {
					i++;
				}
			}
			if (grantResults.length > 0 && i == grantResults.length) {
				storageGranted = true;
			} else if (grantResults.length > 0) {
				Intent i1 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i1.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(i1);
				Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
				storageGranted = false;
			}
		} else {
			// Other request codes reset the pending list and defer to the superclass.
			pendingPermissions = new ArrayList();
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list on each resume keeps entries from an earlier check from piling up.
		pendingPermissions = new ArrayList();
		checkStoragePermission();

		// After a permission request storageGranted is false and nothing loads. onResume runs
		// again when the permission dialog closes, rechecks, and loads then.
		if (storageGranted) {
			// Returning from a child listing keeps the already loaded entries instead of
			// reloading.
			if (fileList.size() == 0) {
				fileList.clear();
				LoadingDialog pDialog = new LoadingDialog(this, LoadingDialog.PROGRESS_TYPE);
				pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
				pDialog.setTitle(getString(StringIds.loadingMessage));
				pDialog.setCancelable(false);
				// Avoids showing a dialog on an activity that is already finishing.
				if (!isFinishing())
					pDialog.show();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					try {
						final LoadingDialog finalPDialog = pDialog;
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								final ArrayList loaded = new ArrayList();
								// The root shows one entry for the granted tree itself; tapping it
								// lists that tree's children.
								if (currentUri.equals("start")) {
									// get(0) relies on checkStoragePermission having found at
									// least one persisted permission before storageGranted was
									// set.
									Uri uri = ((UriPermission) getContentResolver().getPersistedUriPermissions().get(0)).getUri();

									DocumentFile file = DocumentFile.fromTreeUri(FilesMain.this, uri);

									HashMap<String, String> hMap = new HashMap<>();
									hMap.put("isDir", file.isDirectory() ? "1" : "0");
									hMap.put("name", file.getName());
									hMap.put("uri", file.getUri().toString());
									loaded.add(hMap);
									currentTitle = file.getName();
									Log.e("---1",currentTitle);
								} else {
									Uri uri = Uri.parse(currentUri);

									// Children URI of the document named by the current URI,
									// resolved within the same tree.
									Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
									DocumentFile.fromTreeUri(FilesMain.this, childUri);

									ArrayList<Uri> fNameList = new ArrayList<>();

									Cursor cursor = null;

									try {
										// Only the document id column is fetched; each id is
										// rebuilt into a document URI under the same tree, so the
										// tree grant covers the child.
										cursor = getContentResolver().query(childUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
										while (cursor.moveToNext()) {
											final String docId = cursor.getString(0);
											final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, docId);
											fNameList.add(documentUri);
										}

									} catch (Exception e) {
										// A failed query is only logged, and the folder then lists
										// as empty.
										Log.w("---", "Failed query: " + e);
									} finally {
										if (cursor != null) {
											cursor.close();
										}
									}

									Uri[] fArrays = fNameList.toArray(new Uri[fNameList.size()]);
									DocumentFile wArrays[]= new DocumentFile[fArrays.length];
									for (int j = 0; j < fArrays.length; j++) {
										wArrays[j] = DocumentFile.fromSingleUri(FilesMain.this, fArrays[j]);
									}

									for (DocumentFile file : wArrays) {
										HashMap<String, String> hMap = new HashMap<>();
										hMap.put("isDir", file.isDirectory() ? "1" : "0");
										hMap.put("name", file.getName());
										hMap.put("uri", file.getUri().toString());
										loaded.add(hMap);
									}

									currentTitle = "Mobi Optical Files";
									try {
										// Title comes from the second-to-last decoded path
										// segment. For
										// "/tree/primary:MobiOptical/document/primary:MobiOptical/Sub/children"
										// that segment is "Sub"; for
										// ".../document/primary:MobiOptical/children" it is
										// "primary:MobiOptical", giving "MobiOptical". A segment
										// like "primary:" makes arr[1] throw, keeping the default
										// title.
										String[] arrays = childUri.getPath().split("/");
										if (arrays[arrays.length - 2].contains(":")) {
											String[] arr = arrays[arrays.length - 2].split(":");
											String path = arr[1];
											currentTitle = path;
										} else {
											currentTitle = arrays[arrays.length - 2];
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									Log.e("---2",currentTitle);
								}
								// The UI thread sets the title and dismisses the dialog. The
								// adapter refresh is posted again through the RecyclerView queue,
								// so it runs after these.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										recyclerView.post(new Runnable() {
											@Override
											public void run() {
												fileList.clear();
												fileList.addAll(loaded);
												adapter.notifyDataSetChanged();
											}
										});
										Log.d("----", fileList.size() + "");
										getSupportActionBar().setTitle(currentTitle);
										if (finalPDialog != null) {
											finalPDialog.dismiss();
										}
									}
								});
							}
						});
						thread.start();
					} catch (Exception e) {
						pDialog.dismiss();
						e.printStackTrace();
					}
				} else {
					final LoadingDialog finalPDialog = pDialog;
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							final ArrayList loaded = new ArrayList();
							if (currentUri.equals("start")) {
								// The legacy root is a MobiOptical folder under external storage,
								// created on first use.
								File root = Environment.getExternalStorageDirectory();
								File path = new File(root + File.separator + "MobiOptical");

								if (!path.exists()) {
									path.mkdirs();
								}

								File[] files = path.listFiles();
								if (files == null) files = new File[0];

								for (File file : files) {
									HashMap<String, String> hMap = new HashMap<>();
									hMap.put("isDir", file.isDirectory() ? "1" : "0");
									hMap.put("name", file.getName());
									// The absolute path stored as uri later becomes a child's
									// currentUri or the input to FileProvider.
									hMap.put("uri", file.getAbsolutePath());
									loaded.add(hMap);
								}
								currentTitle = "MobiOptical";
							} else {
								Environment.getExternalStorageDirectory();
								File path = new File(currentUri);
								File[] files = path.listFiles();
								if (files == null) files = new File[0];
								for (File file : files) {
									HashMap<String, String> hMap = new HashMap<>();
									hMap.put("isDir", file.isDirectory() ? "1" : "0");
									hMap.put("name", file.getName());
									hMap.put("uri", file.getPath());
									loaded.add(hMap);
								}
								// Title is the folder's last path component.
								currentTitle = path.getName();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recyclerView.post(new Runnable() {
										@Override
										public void run() {
											fileList.clear();
											fileList.addAll(loaded);
											adapter.notifyDataSetChanged();
										}
									});
									Log.d("----", fileList.size() + "");
									getSupportActionBar().setTitle(currentTitle);
									if (finalPDialog != null) {
										finalPDialog.dismiss();
									}
								}
							});
						}
					});
					thread.start();
				}
			}
		}
	}
}
