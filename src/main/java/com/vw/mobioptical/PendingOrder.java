/*
 * Shows the locally stored pending orders in a scrolling list and offers call, SMS, WhatsApp and
 * open-profile actions for each row. Loading runs on a background thread that rereads every 20-row
 * page from the database, up to `maxOffset`. It then hands the rows, the count and the two stored
 * message texts back to the UI thread. Scrolling to the bottom raises `offset` by one page and
 * reloads, and `onResume` reloads from page zero up to the last page reached. The worker thread
 * and the UI thread share `searchResults`, `offset`, `maxOffset`, `resultCount`, `canLoadMore` and
 * the message fields without locking.
 */
package com.vw.mobioptical;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.invoice.InvoiceAdapter;

import app.ui.BaseLocalizedActivity;
import app.ui.ConfigValues;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.StyleIds;

import java.util.ArrayList;
import java.util.HashMap;

import dialog.LoadingDialog;

/**
 * Every row action reads its row from `searchResults` by adapter position, so the actions depend
 * on that list matching what the adapter currently shows.
 */
public class PendingOrder extends BaseLocalizedActivity
{

	/**
	 * Blocks a second page load while one is running: the scroll listener clears it and the
	 * UI-thread end of `loadResults` sets it again.
	 */
	private boolean canLoadMore = true;

	/**
	 * Holds one `HashMap` per order; the code reads the keys "mos" (comma-separated phone numbers,
	 * or "no") and "ID" (a numeric string). The field is replaced with a new list on each load
	 * rather than cleared.
	 */
	ArrayList searchResults;
	InvoiceAdapter adapter;
	Toolbar toolbar;
	LoadingDialog progressDialog;

	/**
	 * Start row of the newest page requested, always a multiple of 20; after a load it is left at
	 * the last page start read.
	 */
	int offset = 0;

	/**
	 * `resultCount` is the total number of pending orders reported by the database, and
	 * `maxOffset` is the start of the last page that a load must include.
	 */
	int resultCount = 0, maxOffset = 0;
	AdView adView;

	private RecyclerView recyclerView;
	private TextView resultCountView;

	/**
	 * Filled by every load from `getTotalRecords`, but nothing here reads it.
	 */
	long totalRecords;

	/**
	 * Texts for the first and second message options, loaded by `loadResults`; a blank value makes
	 * those options show a "message not set" toast instead of sending.
	 */
	private String primaryMessage;
	private String secondaryMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityPendingOrder);

		toolbar = (Toolbar) findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(StringIds.pendingOrderTitle));

		resultCountView = (TextView) findViewById(IdRes.resultCount);
		recyclerView = (RecyclerView) findViewById(IdRes.recyclerView);

		// The count stays hidden, although `loadResults` still writes into it; the toolbar
		// subtitle shows the same number.
		resultCountView.setVisibility(View.GONE);
		//banner ads

		adView = (AdView) findViewById(IdRes.adView);
		// The banner loads only when this first comparison fails and the second one holds; in
		// every other case it is hidden, so no ad request is made.
		if (ConfigValues.value161 - (ConfigValues.value6 ) ==(ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5 ))
		{
			adView.setVisibility(View.GONE);
		}
		else
		{
			if (ConfigValues.value150 + (ConfigValues.value6) == (ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5))
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
			else
			{
				adView.setVisibility(View.GONE);
			}
		}
		//End banner ads



		progressDialog = new LoadingDialog(this, LoadingDialog.PROGRESS_TYPE);
		// Sets the progress bar colour from a fixed hex string; `parseColor` accepts this
		// "#RRGGBB" form.
		progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

		progressDialog.setTitleText(getString(StringIds.loadingMessage));
		// The loading dialog cannot be dismissed by the user; only `loadResults` and `onResume`
		// dismiss it.
		progressDialog.setCancelable(false);

		searchResults = new ArrayList();

		// The four callbacks receive the adapter position and look the row up in `searchResults`.
		adapter = new InvoiceAdapter(this, searchResults, new InvoiceAdapter.InvoiceActionListener()
		{
			@Override
			public void onFirstAction(int position)
			{
				HashMap<String, Object> user=(HashMap<String, Object>)searchResults.get(position);
				// Splitting a single number gives a one-element array, and several numbers give
				// one element each.
				final String[] numbers=((String)user.get("mos")).split(",");

				// The literal "no" marks a row with no number, and such rows only get a toast.
				if (numbers.length>0 && (!((String)user.get("mos")).equals("no")))
				{

					// With one number the dialer opens directly. `ACTION_DIAL` fills in the number
					// but leaves the call to the user, so no call permission is needed.
					if (numbers.length==1)
					{
						try
						{
							Uri number = Uri.parse("tel:" + numbers[0]);
							Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
							startActivity(callIntent);
						}
						catch (Exception ex){}
					}
					else
					{

						// With several numbers, a dialog lists one row per number, each with its
						// own call button.
						View paymentView = getLayoutInflater().inflate(LayoutIds.mobileNumbersDialog, null);
						LinearLayout numbersTL = paymentView.findViewById(IdRes.numbersLayout);
						for (int i=0;i<numbers.length;i++)
						{
							LayoutInflater inflater = getLayoutInflater();
							final View row = inflater.inflate(LayoutIds.mobileNumberRow, null);
							TextView mobile=row.findViewById(IdRes.mobileNumber);
							mobile.setText(numbers[i]);
							ImageButton call = row.findViewById(IdRes.callButton);
							// The click listener runs later, so it needs a final copy of the loop
							// index; `fi` fixes which number that row's button dials.
							final int fi=i;

							call.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									try
									{
										Uri number = Uri.parse("tel:" + numbers[fi]);
										Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
										startActivity(callIntent);
									}
									catch (Exception ex){}
								}
							});

							numbersTL.addView(row);
						}
						AlertDialog.Builder ab = new AlertDialog.Builder(PendingOrder.this, StyleIds.alertDialogTheme);
						ab.setView(paymentView);
						// The empty listener is enough, because the dialog closes itself when a
						// button is pressed.
						ab.setNegativeButton(PendingOrder.this.getString(StringIds.closeButton), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});
						ab.setCancelable(true);
						ab.show();
					}
				}
				else
				{
					Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.noNumberToCall), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onSecondAction(int position)
			{
			final HashMap<String, Object> user=(HashMap<String, Object>)searchResults.get(position);
			final String[] numbers=((String)user.get("mos")).split(",");

			// Uses the same "no" check as the call action; SMS goes to every number of the row.
			if (numbers.length>0 && (!((String)user.get("mos")).equals("no")))
			{

				try
				{
					// The warning dialog acts as a confirmation step; only its confirm button
					// opens the message-choice dialog.
					LoadingDialog progressDialog = new LoadingDialog(PendingOrder.this, LoadingDialog.WARNING_TYPE);
					progressDialog.setCancelable(false);
					progressDialog
							.setTitleText(PendingOrder.this.getString(StringIds.smsDialogTitle))
							.setContentText(PendingOrder.this.getString(StringIds.smsDialogContent))
							.setConfirmText(PendingOrder.this.getString(StringIds.smsConfirmButton))
							.setConfirmClickListener(new LoadingDialog.ButtonClickListener()
							{
								@Override
								public void onClick(LoadingDialog clickedDialog)
								{
									// The confirmation is dismissed before the choice dialog is
									// built, so only one of the two is on screen.
									clickedDialog.dismiss();

									LoadingDialog progressDialog = new LoadingDialog(PendingOrder.this, LoadingDialog.NORMAL_TYPE);
									progressDialog.setCancelable(false);
									progressDialog
											.setTitleText("SMS")
											.hideConfirmButton()
											.setCancelText(PendingOrder.this.getString(StringIds.closeButton))
											.setFirstOptionText(PendingOrder.this.getString(StringIds.firstMessageOption))
											.setSecondOptionText(PendingOrder.this.getString(StringIds.secondMessageOption))
											.setThirdOptionText(PendingOrder.this.getString(StringIds.blankMessageOption))
											.setFirstOptionClickListener(new LoadingDialog.ButtonClickListener()
											{
												@Override
												public void onClick(LoadingDialog clickedDialog)
												{
													// Uses `trim`, so a message made only of spaces
													// counts as not set.
													if (primaryMessage.trim().length()==0)
													{
														Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
													}
													else
													{
														// Joins the numbers with commas, putting no comma
														// after the last one; for ["A","B","C"] this gives
														// "A,B,C". The `smsto` URI then carries all of them
														// as recipients.
														String number="";
														for (int i=0;i<numbers.length;i++)
														{
															if (i==numbers.length-1)
															{
																number=number+numbers[i];
															}
															else
															{
																number=number+numbers[i]+",";
															}
														}
														try
														{
															// `ACTION_SENDTO` with "smsto:" opens the messaging
															// app with the text prefilled in "sms_body"; if no
															// app handles it, `startActivity` throws and the
															// failure toast is shown.
															Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
															sendIntent.putExtra("sms_body", primaryMessage);
															startActivity(sendIntent);
														}
														catch (Exception ex2)
														{
															Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.smsFailed), Toast.LENGTH_SHORT).show();
														}
													}
												}
											})
											.setSecondOptionClickListener(new LoadingDialog.ButtonClickListener()
											{
												@Override
												public void onClick(LoadingDialog clickedDialog)
												{
													// Same flow as the first option, but it sends the
													// secondary message.
													if (secondaryMessage.trim().length()==0)
													{
														Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
													}
													else
													{
														String number="";
														for (int i=0;i<numbers.length;i++)
														{
															if (i==numbers.length-1)
															{
																number=number+numbers[i];
															}
															else
															{
																number=number+numbers[i]+",";
															}
														}
														try
														{
															Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
															sendIntent.putExtra("sms_body", secondaryMessage);
															startActivity(sendIntent);
														}
														catch (Exception ex2)
														{
															Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.smsFailed), Toast.LENGTH_SHORT).show();
														}
													}
												}
											})
											.setThirdOptionClickListener(new LoadingDialog.ButtonClickListener()
											{
												@Override
												public void onClick(LoadingDialog clickedDialog)
												{
													// The blank option skips the "not set" check and
													// opens the messaging app with an empty body.
													String number="";
													for (int i=0;i<numbers.length;i++)
													{
														if (i==numbers.length-1)
														{
															number=number+numbers[i];
														}
														else
														{
															number=number+numbers[i]+",";
														}
													}
													try
													{
														Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
														sendIntent.putExtra("sms_body", "");
														startActivity(sendIntent);
													}
													catch (Exception ex2)
													{
														Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.smsFailed), Toast.LENGTH_SHORT).show();
													}
												}
											})
											.show();
								}
							})
							.show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.noNumberToMessage), Toast.LENGTH_LONG).show();
			}
			}

			@Override
			public void onThirdAction(int position)
			{
				final HashMap<String, Object> user=(HashMap<String, Object>)searchResults.get(position);
				final String[] numbers=((String)user.get("mos")).split(",");
				// WhatsApp actions use the same "no" check, but they only ever use the first
				// number.
				if (numbers.length>0 && (!((String)user.get("mos")).equals("no")))
				{
					try
					{
						// A first dialog lets the user choose between the standard and the
						// business WhatsApp app; each choice opens its own three-option dialog.
						LoadingDialog progressDialog = new LoadingDialog(PendingOrder.this, LoadingDialog.NORMAL_TYPE);
						progressDialog.setCancelable(false);
						progressDialog
								.setTitleText(PendingOrder.this.getString(StringIds.shareDialogTitle))
								.hideConfirmButton()
								.setContentText(PendingOrder.this.getString(StringIds.chooseWhatsappApp))
								.setCancelText(PendingOrder.this.getString(StringIds.closeButton))
								.setFirstOptionText("Whatsapp")
								.setSecondOptionText("Whatsapp Business")
								.setFirstOptionClickListener(new LoadingDialog.ButtonClickListener()
								{
									@Override
									public void onClick(LoadingDialog clickedDialog)
									{
										// Closes the app-choice dialog before showing the
										// message-choice dialog.
										clickedDialog.dismiss();

										LoadingDialog progressDialog = new LoadingDialog(PendingOrder.this, LoadingDialog.NORMAL_TYPE);
										progressDialog.setCancelable(false);
										progressDialog
												.setTitleText("Whatsapp")
												.hideConfirmButton()
												.setCancelText(PendingOrder.this.getString(StringIds.closeButton))
												.setFirstOptionText(PendingOrder.this.getString(StringIds.firstMessageOption))
												.setSecondOptionText(PendingOrder.this.getString(StringIds.secondMessageOption))
												.setThirdOptionText(PendingOrder.this.getString(StringIds.blankMessageOption))
												.setFirstOptionClickListener(new LoadingDialog.ButtonClickListener()
												{
													@Override
													public void onClick(LoadingDialog clickedDialog)
													{
														if (primaryMessage.trim().length()==0)
														{
															Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
														}
														else
														{
															// The message is URL-encoded before it is appended
															// to the query.
															String url = "https://api.whatsapp.com/send?phone="+numbers[0]+"&text="+Uri.encode(primaryMessage);
															try
															{
																PackageManager pm = getPackageManager();
																// `getPackageInfo` throws when the package is not
																// installed. The catch below turns that into the
																// "not installed" toast before any intent is fired.
																pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
																Intent i = new Intent(Intent.ACTION_VIEW);
																i.setData(Uri.parse(url));
																// Restricting the intent to the package keeps the
																// link from opening in a browser or another app.
																i.setPackage("com.whatsapp");
																startActivity(i);
															}
															catch (Exception e)
															{
																e.printStackTrace();
																Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
															}
														}
													}
												})
												.setSecondOptionClickListener(new LoadingDialog.ButtonClickListener()
												{
													@Override
													public void onClick(LoadingDialog clickedDialog)
													{
														if (secondaryMessage.trim().length()==0)
														{
															Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
														}
														else
														{
															// Second option: same link form as the first, with
															// the secondary text encoded into the `text`
															// parameter.
															String url = "https://api.whatsapp.com/send?phone="+numbers[0]+"&text="+Uri.encode(secondaryMessage);
															try
															{
																PackageManager pm = getPackageManager();
																pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
																Intent i = new Intent(Intent.ACTION_VIEW);
																i.setData(Uri.parse(url));
																i.setPackage("com.whatsapp");
																startActivity(i);
															}
															catch (Exception e)
															{
																e.printStackTrace();
																Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
															}
														}
													}
												})
												.setThirdOptionClickListener(new LoadingDialog.ButtonClickListener()
												{
													@Override
													public void onClick(LoadingDialog clickedDialog)
													{
														// The blank option leaves out the `text` parameter,
														// so the chat opens with no prefilled message.
														String url = "https://api.whatsapp.com/send?phone="+numbers[0];
														try
														{
															PackageManager pm = getPackageManager();
															pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
															Intent i = new Intent(Intent.ACTION_VIEW);
															i.setData(Uri.parse(url));
															i.setPackage("com.whatsapp");
															startActivity(i);
														}
														catch (Exception e)
														{
															e.printStackTrace();
															Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
														}
													}
												})
												.show();
									}
								})
								.setSecondOptionClickListener(new LoadingDialog.ButtonClickListener()
								{
									@Override
									public void onClick(LoadingDialog clickedDialog)
									{
										// Business branch: identical flow, but it targets the
										// business package and uses its own "not installed"
										// message.
										clickedDialog.dismiss();
										LoadingDialog progressDialog = new LoadingDialog(PendingOrder.this, LoadingDialog.NORMAL_TYPE);
										progressDialog.setCancelable(false);
										progressDialog
												.setTitleText("Whatsapp Business")
												.hideConfirmButton()
												.setCancelText(PendingOrder.this.getString(StringIds.closeButton))
												.setFirstOptionText(PendingOrder.this.getString(StringIds.firstMessageOption))
												.setSecondOptionText(PendingOrder.this.getString(StringIds.secondMessageOption))
												.setThirdOptionText(PendingOrder.this.getString(StringIds.blankMessageOption))
												.setFirstOptionClickListener(new LoadingDialog.ButtonClickListener()
												{
													@Override
													public void onClick(LoadingDialog clickedDialog)
													{
														if (primaryMessage.trim().length()==0)
														{
															Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
														}
														else
														{
															String url = "https://api.whatsapp.com/send?phone="+numbers[0]+"&text="+Uri.encode(primaryMessage);
															try
															{
																PackageManager pm = getPackageManager();
																// The business app is checked under its own package
																// name, so having only the standard app installed
																// still shows the business "not installed" toast.
																pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
																Intent i = new Intent(Intent.ACTION_VIEW);
																i.setData(Uri.parse(url));
																i.setPackage("com.whatsapp.w4b");
																startActivity(i);
															}
															catch (Exception e)
															{
																e.printStackTrace();
																Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
															}
														}
													}
												})
												.setSecondOptionClickListener(new LoadingDialog.ButtonClickListener()
												{
													@Override
													public void onClick(LoadingDialog clickedDialog)
													{
														if (secondaryMessage.trim().length()==0)
														{
															Toast.makeText(PendingOrder.this, PendingOrder.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
														}
														else
														{
															String url = "https://api.whatsapp.com/send?phone="+numbers[0]+"&text="+Uri.encode(secondaryMessage);
															try
															{
																PackageManager pm = getPackageManager();
																pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
																Intent i = new Intent(Intent.ACTION_VIEW);
																i.setData(Uri.parse(url));
																i.setPackage("com.whatsapp.w4b");
																startActivity(i);
															}
															catch (Exception e)
															{
																e.printStackTrace();
																Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
															}
														}
													}
												})
												.setThirdOptionClickListener(new LoadingDialog.ButtonClickListener()
												{
													@Override
													public void onClick(LoadingDialog clickedDialog)
													{
														// Blank option for the business app: the chat opens
														// with no prefilled text.
														String url = "https://api.whatsapp.com/send?phone="+numbers[0];
														try
														{
															PackageManager pm = getPackageManager();
															pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
															Intent i = new Intent(Intent.ACTION_VIEW);
															i.setData(Uri.parse(url));
															i.setPackage("com.whatsapp.w4b");
															startActivity(i);
														}
														catch (Exception e)
														{
															e.printStackTrace();
															Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
														}
													}
												})
												.show();
									}
								})
								.show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(PendingOrder.this,PendingOrder.this.getString(StringIds.noNumberToMessage), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onRowClick(int position)
			{
				HashMap<String, Object> user=new HashMap<String, Object>();

				// Replaces the empty map created just above with the row at the clicked position.
				user=(HashMap<String, Object>)searchResults.get(position);

				Intent gotoUserProfileIntent = new Intent(PendingOrder.this, NewUser.class);

				// "ID" is stored as a string and parsed here, so a non-numeric value throws
				// `NumberFormatException` before the profile screen opens.
				gotoUserProfileIntent.putExtra("ID", Integer.parseInt((String) user.get("ID")));
				// Passes 2 as "whichway" to the profile screen, alongside the parsed order ID.
				gotoUserProfileIntent.putExtra("whichway", 2);

				startActivity(gotoUserProfileIntent);
			}
		});
		// Declared final because the scroll listener below reads it.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				// Only downward scrolls (positive `dy`) can trigger a load.
				if (dy > 0)
				{
					// `firstVisibleItem` holds the number of attached children and
					// `visibleItemCount` holds the first visible position. Their sum reaches the
					// item count once the last row is on screen; for example, 8 children starting
					// at position 12 of 20 items gives 20 >= 20.
					firstVisibleItem = layoutManager.getChildCount();
					totalItemCount = layoutManager.getItemCount();
					visibleItemCount = layoutManager.findFirstVisibleItemPosition();

					if (canLoadMore)
					{
						// The size check stops loading once every counted order is in the list.
						// For example, with a `resultCount` of 35 and 40 rows held, no further
						// page is asked for.
						if ((firstVisibleItem + visibleItemCount) >= totalItemCount && searchResults.size() < resultCount)
						{
							Log.e("-----", "Scroll loaded");
							Log.e("-----", "Scroll " + searchResults.size());

							// Set before the reload starts, so further scroll events are ignored
							// until the UI-thread callback sets it back.
							canLoadMore = false;
							searchResults = new ArrayList();
							// Moves to the next 20-row page, and `maxOffset` records it so
							// `loadResults` reads pages 0 through this one. For example, from
							// `offset` 20 it becomes 40, and the reload reads pages 0, 20 and 40.
							offset = offset + 20;
							maxOffset = offset;

							loadResults();
						}
					}
				}
			}
		});
	}

	/**
	 * Scratch values for the scroll listener; their names do not match what is stored in them (see
	 * the listener).
	 */
	private int visibleItemCount;
	private int totalItemCount;
	private int firstVisibleItem;

	/**
	 * Reads rows on a new thread each time it is called and publishes them on the UI thread. It is
	 * only called from the scroll listener and `onResume`, and in both cases `maxOffset` has been
	 * set beforehand.
	 */
	private void loadResults()
	{
		// Avoids showing a dialog over an activity that is already closing.
		if (!isFinishing())
		{
			progressDialog.show();
		}
		new Thread()
		{
			public void run()
			{
				try
				{
					// A new helper is opened and closed within each load, on the worker thread.
					DatabaseHelper db = new DatabaseHelper(PendingOrder.this);

					db.open();

					// Starts an empty list; each page call below receives the list from the
					// previous call and returns the list used next.
					searchResults = new ArrayList();

					// reload every page up to maxOffset so the list holds all pages shown so far
					for (int i = 0; i <= maxOffset; i = i + 20)
					{
						offset = i;

						// The count is fetched again on every page pass, and the last value read
						// is the one shown.
						resultCount = db.getPendingOrderCount();

						searchResults = db.getPendingOrders(searchResults, offset);
					}

					// These reads follow the page loop, so a failure inside the loop skips them
					// and the message fields keep their earlier values.
					totalRecords = db.getTotalRecords();

					primaryMessage = db.getPrimaryMessage();
					secondaryMessage = db.getSecondaryMessage();

					db.close();

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Runs even when the database work threw, so the dialog is always dismissed and
				// `canLoadMore` is always reset. In that case the list may be empty or partly
				// filled.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (!isFinishing() && progressDialog != null)
						{
							progressDialog.dismiss();
						}

						// Shows the total as, for example, "(35)" under the toolbar title.
						getSupportActionBar().setSubtitle("(" + resultCount + ")");

						resultCountView.setText(resultCount + " " + PendingOrder.this.getString(StringIds.pendingOrderTitle));
						Log.e("-----", "searchResultList " + searchResults.size());
						Log.e("-----", "searchResultList offset " + offset);
						// The adapter receives the newly built list; the list the scroll listener
						// created before the load is not what gets shown.
						adapter.setInvoices(searchResults);
						// Reset only after the adapter has the new rows, so the next scroll check
						// sees the updated item count.
						canLoadMore = true;
					}
				});
			}
		}.start();
	}

	@Override
	public void onDestroy()
	{
		// The banner is destroyed before the activity so that the ad view releases its resources.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// Pauses the banner while the screen is not visible; `onResume` resumes it.
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Clears any loading dialog left showing before a new load shows it again.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		if (adView != null) adView.resume();

		// Keeps the page reached so far and restarts reading at page zero. On the first resume
		// `offset` is 0, so only the first page loads. After scrolling to `offset` 40, returning
		// reloads pages 0, 20 and 40.
		maxOffset = offset;
		offset = 0;
		loadResults();
	}
}
