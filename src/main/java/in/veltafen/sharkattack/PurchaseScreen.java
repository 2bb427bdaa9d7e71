package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.logger.UsageLogger;
import in.veltafen.sharkattack.billing.IabHelper;
import in.veltafen.sharkattack.billing.IabResult;
import in.veltafen.sharkattack.billing.Inventory;
import in.veltafen.sharkattack.billing.Purchase;
import in.veltafen.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase screen for purchasing the coins. You can navigate to this screen in 
 * two ways.
 * Either You come from the home screen or from game start.
 * A PopUp window shows 3 options
 *  1.) Recharge $1 = 100 Coin(s)
 *  2.) Recharge $5 = 1000 Coin(s) 
 *  3.) Recharge $15 = 10000 Coin(s) 
 *  
 */
public class PurchaseScreen extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
{
	 	private Context context;
	    private RelativeLayout purchaseLayout;
	    private Button btnPurchase, btnTryAgain, btnCancel;
	    private ImageView imgPopupBg;
	    private TextView lblHeader, txtPurchasedCoin, txtCost, txtTotalCoins;
	    private CheckBox cb1Dollar, cb5Dollar, cb15Dollar;
	    private RelativeLayout.LayoutParams[] params;
	    private Bundle bundleObj;
	    private boolean isComeFromHome,isBackPress;
	    private int currentTheme, purchasedCoins, finalCoins, costOfLevel;
	    private int purchaseCost;
	    private SoundManager soundManager;
	    
		private IabHelper iabHelperObj;
	    // Debug tag, for logging
	    static final String TAG = "SHARKATTACK";
	    
	    // SKUs for our products: SKU_100_COINS
	    static final String SKU_100_COINS = "100_coins_veltafen";
	    static final String SKU_1000_COINS = "1000_coins_veltafen";
	    static final String SKU_10000_COINS = "10000_coins_veltafen";
	    
	    private String selectedSku=SKU_100_COINS;
	    private int purchaseCost1 = 0;
	    private int purchaseCost2 = 0;
	    private int purchaseCost3 = 0;	    
		/* promotion variable is set to true when we will need to give some discount or give
		 * some extra coins on purchase
		 */
	    private boolean promotion = false;	    
	    // Set once billing is set up and earlier purchases have been consumed
	    private boolean billingSetupDone=false;
	    
	    // (arbitrary) request code for the purchase flow
	    static final int RC_REQUEST = 10001;

		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.purchase_screen);
	        initializeComponents();                
	        initializeInAppBillingVars();
	        alignComponents();
		}
		
		@Override
		protected void onResume() 
		{
			if (GlobalVariables.IS_SOUND_ON && !isBackPress)
			{
				SoundManager.initMusic(getApplicationContext());
			}
			isBackPress = false;
			super.onResume();
		}
		
		@Override
		public void onBackPressed()
		{
			isBackPress = true;
			super.onBackPressed();
		}
		
		@Override
		protected void onPause() 
		{
			super.onPause();
			if (!isBackPress)
			{
				SoundManager.stopBakcgroundSound();
			}
		}
		
		@Override
		protected void onDestroy() 
		{
			super.onDestroy();
			if(soundManager!=null)
			{
				soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));
			}
			Util.unbindAllDrawables(this);
			purchaseLayout = null;
			btnPurchase = null;
			imgPopupBg = null;
			lblHeader = null;
			cb1Dollar = null;
			cb5Dollar = null;
			cb15Dollar = null;
			txtPurchasedCoin = null;
			txtCost = null;
			txtTotalCoins = null;
			btnTryAgain = null;
			btnCancel = null;
			params = null;
			context = null;
			soundManager = null;
			iabHelperObj = null;
			bundleObj = null;
			System.gc();
		}
	    
		public void initializeInAppBillingVars()
		{		    
		    /* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
		     * (that you got from the Google Play developer console). This is not your
		     * developer public key, it's the *app-specific* public key.
		     *
		     * Instead of just storing the entire literal string here embedded in the
		     * program,  construct the key at runtime from pieces or
		     * use bit manipulation To make it more
		     * difficult to extract the key from your APK
		     */
		    String base64EncodedPublicKey = GlobalVariables.BASE64_ENCODED_PUBLIC_KEY;
		    /* Some sanity checks to see if the developer (that's you!) really followed the
			 * instructions to run this sample (don't put these checks on your app!)
			 */
			if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
				throw new RuntimeException("Please put your app's " + "public key in PurchaseScreen.java.");
			}		
			iabHelperObj = new IabHelper(this, base64EncodedPublicKey);
			// enable debug logging (for a production application, you should set this to false).
			iabHelperObj.enableDebugLogging(true);
		    /* Here we start setting up in-app billing API. 
			 * Message will be displayed in logcat 
			 * If setup is successful, you can ask inventory of available items*/
			iabHelperObj.startSetup(new IabHelper.OnIabSetupFinishedListener() 
			{
				@Override
				public void onIabSetupFinished(IabResult result) 
				{
					if (iabHelperObj == null) return;

					if (!result.isSuccess()) 
					{						
						Toast.makeText(context,"Problem setting up in-app billing. Try after some time",Toast.LENGTH_SHORT).show();
						finish();						
						return;
					}					
					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					iabHelperObj.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}		
		
		/*
		 * Listener that's called when we finish querying the items and subscriptions we own
		 */
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
		{
		    @Override
		    public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		    {
		        if (result.isFailure())
		        {
		            // handle error			
					Toast.makeText(context,"Faild to query previous purchase. Try after some time",Toast.LENGTH_SHORT).show();
					finish();						
					return;
		        }
		        // Collect purchases of our coin items that have not been consumed yet
		        ArrayList<Purchase> unConsumedPurchases = new ArrayList<Purchase>();
		        if(inventory.hasPurchase(SKU_100_COINS))
		        {
		        	Purchase purchase = inventory.getPurchase(SKU_100_COINS);
		        	unConsumedPurchases.add(purchase);
		        }
		        if(inventory.hasPurchase(SKU_1000_COINS))
		        {
		        	Purchase purchase = inventory.getPurchase(SKU_1000_COINS);
		        	unConsumedPurchases.add(purchase);
		        }
		        if(inventory.hasPurchase(SKU_10000_COINS))
		        {
		        	Purchase purchase = inventory.getPurchase(SKU_10000_COINS);
		        	unConsumedPurchases.add(purchase);
		        }
		        
		        if(unConsumedPurchases.size()>0)
		        {
		        	iabHelperObj.consumeAsync(unConsumedPurchases, mConsumeMultiFinishedListener);
		        }
		        else
		        {
		        	Toast.makeText(PurchaseScreen.this, "Previous Purchases refreshed", Toast.LENGTH_SHORT).show();
		        	billingSetupDone = true;
		        }
		    }
		};
		
		// Callback for when a purchase is finished
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
		{
		    @Override
		    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		    {
		    	String sku = selectedSku;
		        if(purchase!=null)
				{
		        	sku = purchase.getSku();
				}		        
		    	Log.d(TAG, "----------------Purchase finished: " + result + ", purchase: " + purchase);
		        if (result.isFailure()) 
		        {
		        	complain("Error purchasing: " + result);
		        	String errMessage = "UNKNOWN";
		        	if(result.getMessage()!=null)
		        	{
		        		errMessage = result.getMessage();
		        	}
		        	UsageLogger.logEvent(context, "PURCHASE_FAILED", "CATEGORY", "PURCHASES",
		                    "MESSAGE", errMessage);
		        }
		        else if (!verifyDeveloperPayload(purchase)) 
		        {
		        	complain("Error purchasing. Authenticity verification failed.");
		        	UsageLogger.logEvent(context, "PURCHASE_FAILED", "CATEGORY", "PURCHASES",
		                    "MESSAGE", "VERIFIY_FAILED");
		        }
		        else
		        {
		        	Log.d(TAG, "----------------Purchase successful.");
		        	UsageLogger.logEvent(context, "PURCHASE_DONE", "CATEGORY", "PURCHASES",
		                    "SKU", sku);
		            if (purchase.getSku().equals(SKU_100_COINS)) 
		            {
		            	Log.d(TAG, "----------------Purchase is SKU_100_COINS");	                
		            	iabHelperObj.consumeAsync(purchase, mConsumeFinishedListener);
		            }
		            else if (purchase.getSku().equals(SKU_1000_COINS)) 
		            {
		            	Log.d(TAG, "----------------Purchase is SKU_1000_COINS.");	                
		            	iabHelperObj.consumeAsync(purchase, mConsumeFinishedListener);
		            }else if (purchase.getSku().equals(SKU_10000_COINS)) 
		            {
		            	Log.d(TAG, "----------------Purchase is SKU_10000_COINS");	                
		            	iabHelperObj.consumeAsync(purchase, mConsumeFinishedListener);
		            }		            
		        }
		    }
		};
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		    Log.d(TAG, "----------------onActivityResult("+ requestCode + "," + resultCode + ","+ data);
		    // Pass on the activity result to the helper for handling
		    if (!iabHelperObj.handleActivityResult(requestCode, resultCode, data)) 
		    {
		        // not handled, so handle it ourselves (here's where you'd
		        // perform any handling of activity results not related to in-app billing)
		        super.onActivityResult(requestCode, resultCode, data);
		    }
		    else
		    {
		        Log.d(TAG, "----------------onActivityResult handled by IABUtil.");
		    }
		}
		
		/* Verifies the developer payload of a purchase. */
		boolean verifyDeveloperPayload(Purchase p) 
		{
		    p.getDeveloperPayload();
		    /*
		     * TODO: verify that the developer payload of the purchase is correct. It will be
		     * the same one that you sent when initiating the purchase.
		     * WARNING: Locally generating a random string when starting a purchase and
		     * verifying it here might seem like a good approach, but this will fail in the
		     * case where the user purchases an item on one device and then uses your app on
		     * a different device, because on the other device you will not have access to the
		     * random string you originally generated.
		     * So a good developer payload has these characteristics:
		     * 1. If two different users purchase an item, the payload is different between them,
		     *    so that one user's purchase can't be replayed to another user.
		     * 2. The payload must be such that you can verify it even when the app wasn't the
		     *    one who initiated the purchase flow (so that items purchased by the user on
		     *    one device work on other devices owned by the user).
		     * Using your own server to store and verify developer payloads across app
		     * installations is recommended.
		     */
		    return true;
		}
		
		// Called when consumption is complete
		IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
		{
		    @Override
		    public void onConsumeFinished(Purchase purchase, IabResult result) 
		    {
		        Log.d(TAG, "----------------Consumption finished. Purchase: " + purchase + ", result: " + result);	        
		        if (result.isSuccess()) 
		        {
		            // successfully consumed, so we apply the effects of the item in our game-world's logic, which in our case means updating coins
		        	updateCoins(purchase.getSku());
		        }
		        else 
		        {
		        	complain("Error while consuming: " + result);
		        }
		        finish();
		    }
		};
		
		IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
			@Override
			public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
			{
				int consumeCount=0;
				for(int i=0;i<results.size();i++)
				{
					IabResult result = results.get(i);
					Purchase purchase = purchases.get(i);
					if(result.isSuccess())
					{
						// successfully consumed, so we apply the effects of the item in our
			            // game world's logic, which in our case means updating coins
						updateCoins(purchase.getSku());
						consumeCount++;
					}
					else
					{
						complain("Error while consuming: " + result);
					}
				}
				if(consumeCount==results.size())
				{
					billingSetupDone=true;
				}				
			}
		};
		
		private void updateCoins(String sku)
		{
			// Update the game world's state to reflect the purchase:
			// let's give this user what he/she purchased
			if(sku.equals(SKU_10000_COINS))
			{
				purchasedCoins = 10000;
				purchaseCost = purchaseCost3;
			}
			else if(sku.equals(SKU_1000_COINS))
			{
				purchasedCoins = 1000;
				purchaseCost = purchaseCost2;
			} else if(sku.equals(SKU_100_COINS))
			{
				purchasedCoins = 100;
				purchaseCost = purchaseCost1;
			}
			
			Toast.makeText(context,"Purchase successful for "+purchasedCoins+" coins", Toast.LENGTH_SHORT).show();
			System.out.println("is come from game start"+currentTheme);
			ArrayList<ArrayList<Object>> coinsInfo = CommonTools.dbObj.selectData("SELECT totalCoins FROM tbl_coins",
					new String[]{"integer"});
			finalCoins = (Integer)coinsInfo.get(0).get(0);
			CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_coins SET totalCoins="+(purchasedCoins+finalCoins));
		}

		/** Initializes all the components and variables 
		 */
		public void initializeComponents()
		{
			if(promotion)
			{
				purchaseCost1 = 0;
				purchaseCost2 = 0;
				purchaseCost3 = 0;
				
			}
			else if(!promotion)
			{
				purchaseCost1 = 1;
				purchaseCost2 = 5;
				purchaseCost3 = 15;
			}
			CommonTools.init(this,false);
			context = this;
			if(GlobalVariables.fontGrobold==null)
			{
				GlobalVariables.fontGrobold= Typeface.createFromAsset(getAssets(), "font/GROBOLD.ttf");
			}
			purchaseLayout = (RelativeLayout)findViewById(R.id.PurchaseScreen_layout);
			lblHeader = (TextView)findViewById(R.id.PurchaseScreen_lblHeader);
			btnPurchase = (Button)findViewById(R.id.PurchaseScreen_btnPurchase);
			imgPopupBg = (ImageView)findViewById(R.id.PurchaseScreen_imgPopup);
			cb1Dollar = (CheckBox)findViewById(R.id.PurchaseScreen_lblDollar1);
			cb5Dollar = (CheckBox)findViewById(R.id.PurchaseScreen_lblDollar2);
			cb15Dollar = (CheckBox)findViewById(R.id.PurchaseScreen_lblDollar3);
			bundleObj = getIntent().getExtras();
			isComeFromHome = bundleObj.getBoolean("isComeFromHome");
			if(!isComeFromHome)
			{
				currentTheme = bundleObj.getInt("theme");
			}
			soundManager = new SoundManager();
			soundManager.initSounds(getBaseContext());
			soundManager.addSound(1, R.raw.file1);
		}
			
		/** Aligns all the components on Screen 
		 */
		public void alignComponents()
		{
			//creating dynamic controls parameter instance 
			params = new RelativeLayout.LayoutParams[20];
			/*-----------------------------------------------------------
			----------------------COINS PAGE ---------------------------
			 -----------------------------------------------------------*/
			// aligning popup background
			int paramCount = -1;
			params[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*50)/100, (CommonTools.SCREEN_HEIGHT*90)/100);
			params[paramCount].topMargin = (CommonTools.SCREEN_HEIGHT*5)/100;
			params[paramCount].leftMargin = (CommonTools.SCREEN_WIDTH*25)/100;
			imgPopupBg.setLayoutParams(params[paramCount]);			
			imgPopupBg.setBackgroundResource(R.drawable.popup);
			
			CommonTools.TOP_MARGIN = (CommonTools.SCREEN_HEIGHT*20)/100;
			CommonTools.LEFT_MARGIN = (CommonTools.SCREEN_WIDTH*20)/100;
			// aligning header 
			params[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*60)/100, (CommonTools.SCREEN_HEIGHT*8)/100);
			params[paramCount].topMargin = CommonTools.TOP_MARGIN;
			params[paramCount].leftMargin = CommonTools.LEFT_MARGIN;
			lblHeader.setLayoutParams(params[paramCount]);
			if(promotion)
			{
				lblHeader.setText("Coins On Sale");
			}
			else
			{
				lblHeader.setText(R.string.purchase_lblcoinpurchase_str);
			}
			lblHeader.setTextSize(CommonTools.TEXT_SIZE*1.6f);
			lblHeader.setGravity(Gravity.CENTER);
			lblHeader.setTextColor(Color.parseColor("#fff213"));
			lblHeader.setTypeface(GlobalVariables.fontGrobold);
			CommonTools.setShadowOnText(lblHeader);
			
			CommonTools.TOP_MARGIN = CommonTools.TOP_MARGIN + (CommonTools.SCREEN_HEIGHT*15)/100;
			CommonTools.LEFT_MARGIN = CommonTools.LEFT_MARGIN + (CommonTools.SCREEN_WIDTH*10)/100;
			params[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*60)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			params[paramCount].topMargin =  CommonTools.TOP_MARGIN;
			params[paramCount].leftMargin = CommonTools.LEFT_MARGIN;
			cb1Dollar.setLayoutParams(params[paramCount]);
			cb1Dollar.setText("\t$ "+purchaseCost1+" : "+getText(R.string.purchase_lbl_dollar_str1));
			cb1Dollar.setTextSize(CommonTools.TEXT_SIZE*1.1f);
			cb1Dollar.setTextColor(Color.parseColor("#fff213"));
			cb1Dollar.setTypeface(GlobalVariables.fontGrobold);
			cb1Dollar.setChecked(true);
			CommonTools.setShadowOnText(cb1Dollar);
			cb1Dollar.setOnCheckedChangeListener(this);
			
			CommonTools.TOP_MARGIN = CommonTools.TOP_MARGIN + (CommonTools.SCREEN_HEIGHT*15)/100;
			params[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*60)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			params[paramCount].topMargin =  CommonTools.TOP_MARGIN;
			params[paramCount].leftMargin = CommonTools.LEFT_MARGIN;
			cb5Dollar.setLayoutParams(params[paramCount]);
			cb5Dollar.setText("\t$ "+purchaseCost2+" : "+getText(R.string.purchase_lbl_dollar_str2));
			cb5Dollar.setTextSize(CommonTools.TEXT_SIZE*1.0f);
			cb5Dollar.setTextColor(Color.parseColor("#fff213"));
			cb5Dollar.setTypeface(GlobalVariables.fontGrobold);
			CommonTools.setShadowOnText(cb5Dollar);
			cb5Dollar.setOnCheckedChangeListener(this);
			
			CommonTools.TOP_MARGIN = CommonTools.TOP_MARGIN + (CommonTools.SCREEN_HEIGHT*15)/100;
			params[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*60)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			params[paramCount].topMargin =  CommonTools.TOP_MARGIN;
			params[paramCount].leftMargin = CommonTools.LEFT_MARGIN;
			cb15Dollar.setLayoutParams(params[paramCount]);
			cb15Dollar.setText("\t$ "+purchaseCost3+" : "+getText(R.string.purchase_lbl_dollar_str3));
			cb15Dollar.setTextSize(CommonTools.TEXT_SIZE*1.0f);
			cb15Dollar.setTextColor(Color.parseColor("#fff213"));
			cb15Dollar.setTypeface(GlobalVariables.fontGrobold);
			CommonTools.setShadowOnText(cb15Dollar);
			cb15Dollar.setOnCheckedChangeListener(this);
			
			CommonTools.TOP_MARGIN = CommonTools.TOP_MARGIN + (CommonTools.SCREEN_HEIGHT*15)/100;
			CommonTools.LEFT_MARGIN = CommonTools.LEFT_MARGIN + (CommonTools.SCREEN_WIDTH*10)/100;
			params[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*20)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			params[paramCount].topMargin =  CommonTools.TOP_MARGIN;
			params[paramCount].leftMargin = CommonTools.LEFT_MARGIN;
			btnPurchase.setLayoutParams(params[paramCount]);
			btnPurchase.setText(getText(R.string.purchase_btnpurchase_str));
			btnPurchase.setTextSize(CommonTools.TEXT_SIZE*1.1f);
			CommonTools.setShadowOnText(btnPurchase);
			btnPurchase.setTextColor(Color.parseColor("#fff213"));
			btnPurchase.setTypeface(GlobalVariables.fontGrobold);
			btnPurchase.setOnClickListener(this);
		}

		/** After successful purchase this method will add three textViews to the layout, showing
		 * the purchased coins, the cost of the coins and the total coins.
		 * 
		 */
		public void purchaseSuccess()
		{
			invisibleCheckBoxes();
			lblHeader.setText(R.string.purchase_lbl_purchase_success_str);
			btnPurchase.setText(getText(R.string.purchase_btn_done_str));
			RelativeLayout.LayoutParams[] paramSuccess = new RelativeLayout.LayoutParams[5];;
			
			int paramCount = -1;
			int leftMargin = (CommonTools.SCREEN_WIDTH*25)/100;			
			int topMargin = (CommonTools.SCREEN_HEIGHT*5)/100;
			
			txtPurchasedCoin = new TextView(context);
			topMargin = topMargin + (CommonTools.SCREEN_HEIGHT*30)/100;
			paramSuccess[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*50)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			paramSuccess[paramCount].topMargin =  topMargin;
			paramSuccess[paramCount].leftMargin = leftMargin;
			txtPurchasedCoin.setLayoutParams(paramSuccess[paramCount]);
			txtPurchasedCoin.setText(getText(R.string.purchase_lbl_purchased_coin_str)+" "+purchasedCoins);
			txtPurchasedCoin.setTextSize(CommonTools.TEXT_SIZE*1.1f);
			txtPurchasedCoin.setGravity(Gravity.CENTER);
			CommonTools.setShadowOnText(txtPurchasedCoin);
			txtPurchasedCoin.setTextColor(Color.parseColor("#fff213"));
			txtPurchasedCoin.setTypeface(GlobalVariables.fontGrobold);
			
			txtCost = new TextView(context);
			topMargin = topMargin + (CommonTools.SCREEN_HEIGHT*15)/100;
			paramSuccess[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*50)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			paramSuccess[paramCount].topMargin =  topMargin;
			paramSuccess[paramCount].leftMargin = leftMargin;
			txtCost.setLayoutParams(paramSuccess[paramCount]);
			txtCost.setText(getText(R.string.purchase_lbl_cost_str)+" "+purchaseCost);
			txtCost.setTextSize(CommonTools.TEXT_SIZE*1.1f);
			txtCost.setGravity(Gravity.CENTER);
			CommonTools.setShadowOnText(txtCost);
			txtCost.setTextColor(Color.parseColor("#fff213"));
			txtCost.setTypeface(GlobalVariables.fontGrobold);
			
			txtTotalCoins = new TextView(context);
			topMargin = topMargin + (CommonTools.SCREEN_HEIGHT*15)/100;
			paramSuccess[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*50)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			paramSuccess[paramCount].topMargin =  topMargin;
			paramSuccess[paramCount].leftMargin = leftMargin;
			txtTotalCoins.setLayoutParams(paramSuccess[paramCount]);
			txtTotalCoins.setText(getText(R.string.purchase_lbl_total_coins_str)+" "+(finalCoins));
			txtTotalCoins.setTextSize(CommonTools.TEXT_SIZE*1.1f);
			txtTotalCoins.setGravity(Gravity.CENTER);
			CommonTools.setShadowOnText(txtTotalCoins);
			txtTotalCoins.setTextColor(Color.parseColor("#fff213"));
			txtTotalCoins.setTypeface(GlobalVariables.fontGrobold);		
			
			purchaseLayout.addView(txtTotalCoins);
			purchaseLayout.addView(txtCost);
			purchaseLayout.addView(txtPurchasedCoin);
			
		}
		
		public void tryAgain()
		{
			btnPurchase.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.INVISIBLE);
			btnTryAgain.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * While purchasing if some error is coming this method 
		 * will add two button for performing two actions 
		 * like try again and cancel
		 */
		public void purchaseError()
		{
			invisibleCheckBoxes();
			btnPurchase.setVisibility(View.INVISIBLE);
			lblHeader.setText(R.string.purchase_lbl_purchase_error_str);
			RelativeLayout.LayoutParams[] paramError = new RelativeLayout.LayoutParams[2];;
			
			int paramCount = -1;
			int leftMargin = (CommonTools.SCREEN_WIDTH*25)/100;			
			int topMargin = (CommonTools.SCREEN_HEIGHT*5)/100;
			
			btnTryAgain = new Button(context);
			topMargin = topMargin + (CommonTools.SCREEN_HEIGHT*55)/100;
			leftMargin = leftMargin + (CommonTools.SCREEN_WIDTH*4)/100;
			paramError[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*20)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			paramError[paramCount].topMargin =  topMargin;
			paramError[paramCount].leftMargin = leftMargin;
			btnTryAgain.setLayoutParams(paramError[paramCount]);
			btnTryAgain.setBackgroundResource(R.drawable.popup_bt);
			btnTryAgain.setText(getText(R.string.purchase_btn_try_again_str));
			btnTryAgain.setTextSize(CommonTools.TEXT_SIZE*1.1f);
			CommonTools.setShadowOnText(btnTryAgain);
			btnTryAgain.setTextColor(Color.parseColor("#fff213"));
			btnTryAgain.setTypeface(GlobalVariables.fontGrobold);
			btnTryAgain.setOnClickListener(this);
			
			btnCancel = new Button(context);
			leftMargin = leftMargin + (CommonTools.SCREEN_WIDTH*22)/100;
			paramError[++paramCount] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH*20)/100, (CommonTools.SCREEN_HEIGHT*10)/100);
			paramError[paramCount].topMargin =  topMargin;
			paramError[paramCount].leftMargin = leftMargin;
			btnCancel.setLayoutParams(paramError[paramCount]);
			btnCancel.setBackgroundResource(R.drawable.popup_bt);
			btnCancel.setText(getText(R.string.purchase_btn_cancel_str));
			btnCancel.setTextSize(CommonTools.TEXT_SIZE*1.1f);
			CommonTools.setShadowOnText(btnCancel);
			btnCancel.setTextColor(Color.parseColor("#fff213"));
			btnCancel.setTypeface(GlobalVariables.fontGrobold);
			btnCancel.setOnClickListener(this);			
			
			purchaseLayout.addView(btnTryAgain);
			purchaseLayout.addView(btnCancel);		
		}
		
		/** Makes the invisible of checkboxes */
		public void invisibleCheckBoxes()
		{
			cb15Dollar.setVisibility(View.INVISIBLE);
			cb1Dollar.setVisibility(View.INVISIBLE);
			cb5Dollar.setVisibility(View.INVISIBLE);
		}

		void complain(String message)
		{
			Toast.makeText(this, "Error: " + message, Toast.LENGTH_LONG).show();
		}
		
		boolean purchaseClickBeingHandled = false;
		/** Click Event Listener 
		 */
		@Override
		public void onClick(View   v)
		{
			String payload = "";
			soundManager.playSound(1);
			if(v.equals(btnPurchase)) 
			{
				if(promotion)
				{
					updateCoins(selectedSku);
					finish();
				}
				else
				{
					if(billingSetupDone)
					{
						if(btnPurchase.getText().equals(getText(R.string.purchase_btnpurchase_str))&& !purchaseClickBeingHandled)
						{
							purchaseClickBeingHandled = true;
							// launch the actual purchase flow for the selected SKU
					        iabHelperObj.launchPurchaseFlow(this, selectedSku, RC_REQUEST,mPurchaseFinishedListener, payload);
					        UsageLogger.logEvent(context, "PURCHASE_STARTED", "CATEGORY", "PURCHASES",
				                    "SKU", selectedSku);
						}
						else
						{
							onBackPressed();
						}
					}
					else
					{
						Toast.makeText(context,"Setting up Billing API. Please wait", Toast.LENGTH_SHORT).show();
					}
				}				
		     }
			else if(v.equals(btnCancel))
			{
				onBackPressed();
			}
			else if(v.equals(btnTryAgain))
			{
				if(!purchaseClickBeingHandled)
				{
					purchaseClickBeingHandled = true;
					iabHelperObj.launchPurchaseFlow(this, selectedSku, RC_REQUEST, mPurchaseFinishedListener, payload);
					tryAgain();
				}
			}
		}

		/** On checked change listener
		 */
		@Override
		public void onCheckedChanged (CompoundButton   view, boolean   isChecked)
		{
			
			if(cb1Dollar.isPressed())
			{
				selectedSku = SKU_100_COINS;
				cb1Dollar.setChecked(true);
				cb5Dollar.setChecked(false);
				cb15Dollar.setChecked(false);
			}
			else if(cb5Dollar.isPressed())
			{
				selectedSku = SKU_1000_COINS;
				cb1Dollar.setChecked(false);
				cb5Dollar.setChecked(true);
				cb15Dollar.setChecked(false);
			}
			else if(cb15Dollar.isPressed())
			{
				selectedSku = SKU_10000_COINS;
				cb1Dollar.setChecked(false);
				cb5Dollar.setChecked(false);
				cb15Dollar.setChecked(true);
			}
			CommonTools.printMessageOnScreen(selectedSku);
		}
}
