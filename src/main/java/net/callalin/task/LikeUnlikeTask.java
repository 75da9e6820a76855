/*
 * Sends one like, unlike or delete request for a comment, entity or post, and removes the matching
 * list row once a comment delete is confirmed. doInBackground picks the REST path from the first
 * argument, sends the second and third arguments as the q and u query parameters, and returns the
 * raw response text. The deleted flag is set there and read in onPostExecute together with the row
 * position, which the caller must supply through setPosition before the task finishes.
 */
package net.callalin.task;

import net.callalin.adapter.CommentListAdapter;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class LikeUnlikeTask extends BaseAsyncTask{
	   
    /**
     * Set only for the deleteComment action; it gates the row removal once the response arrives.
     */
    private boolean deleted;

    /**
     * Adapter index of the row to remove; stays 0 if setPosition is never called.
     */
    private int position;

    private final  CommentListAdapter mAdapter;
    

    public LikeUnlikeTask(CommentListAdapter adapter) {
    	mAdapter = adapter;
    }

   @Override
    protected void onPreExecute() {
  	 
    }

    @Override
    protected void onPostExecute(String result)     {
    	 try {

    		// Only a response starting with the DONE code removes the row; likes and unlikes never
    		// change the list here.
    		if(deleted && result.startsWith(String.valueOf(RestServiceResponseEnum.DONE.getCode()))){
    			mAdapter.deleteEntry(position);
    		}
   
    	 }catch (Exception ex) {
    	       Logger.error(ex);
    	    }
    }

    @Override
    protected String doInBackground(String... params )  {
    	try{
    	
    		String baseurlString = WebViewAndRestUrls.getBaseUrl();
    		String response = "";
    	 
    		// With fewer than three arguments no request is sent and the empty string is returned,
    		// so onPostExecute does nothing.
    		if(params != null && params.length > 2){
    		
    			if("likeComment".equals(params[0].toString())){
    				
    				baseurlString = baseurlString+WebViewAndRestUrls.getRestLikeComment();
    			}else if("unlikeComment".equals(params[0].toString())){
    				baseurlString = baseurlString+WebViewAndRestUrls.getRestUnlikeComment();
    			}else if("like".equals(params[0].toString())){
    				baseurlString = baseurlString+WebViewAndRestUrls.getRestLikeEntity();
    			}else if("unlike".equals(params[0].toString())){
    				baseurlString = baseurlString+WebViewAndRestUrls.getRestUnlikeEntity();	
    			}else if("likePost".equals(params[0].toString())){
    				baseurlString = baseurlString+WebViewAndRestUrls.getRestLikePost();
    			}else if("unlikePost".equals(params[0].toString())){
    				baseurlString = baseurlString+WebViewAndRestUrls.getRestUnlikePost();
    			}else if("deleteComment".equals(params[0].toString())){
    				deleted = true;
    				baseurlString = baseurlString+WebViewAndRestUrls.getRestDeleteComment();
    			}
    		
    			// An action matching none of the branches leaves the bare base URL, which is still
    			// requested with q and u.
    			RestClient client = new RestClient(baseurlString);
    			client.AddParam("q",params[1].toString());
    			client.AddParam("u",params[2].toString());

    			client.Execute(RestClient.RequestMethod.GET);
    		
    			response = client.getResponse();
    		
    		}

        	return response;
    	}catch (Exception ex) {
        	Logger.error(ex);
    	    	return "";
        }
    	
    }
    public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
   
}
