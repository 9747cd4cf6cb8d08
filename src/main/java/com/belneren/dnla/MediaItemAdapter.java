/*
 * Turns DIDL objects from a content directory into list rows, each with a title, an optional
 * subtitle and an image. Music tracks show their track number and first artist. Other items show
 * the title with the first resource's file extension, and a subtitle built from that resource's
 * file name and resolution. Album art is loaded with Picasso when the item has it; otherwise an
 * icon is picked by item type, with the launcher icon as the fallback on errors.
 */
package com.belneren.dnla;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belneren.mediacenter.R;
import com.squareup.picasso.Picasso;

import java.net.URI;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.AudioItem;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.model.item.PlaylistItem;
import org.teleal.cling.support.model.item.VideoItem;

public final class MediaItemAdapter
        extends ArrayAdapter<DIDLObject> {

    public MediaItemAdapter(Context context) {
        super(context, R.layout.list_item);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when none is handed back, so every field
        // below must be set again for each row.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }

        DIDLObject didlObject = getItem(position);

        TextView titleView     = convertView.findViewById(R.id.title);
        TextView subtitleView  = convertView.findViewById(R.id.subtitle);
        // Cleared first because a recycled row may still hold the previous item's subtitle, and
        // not every branch below sets one.
        subtitleView.setText("");
        String trackNumber = "";
        if (didlObject instanceof MusicTrack) {
        	MusicTrack musicTrack = (MusicTrack)didlObject;        	
        	if(musicTrack.getOriginalTrackNumber() != null)
        	{
        		// A track number of 7 with the title "Intro" gives "7. Intro"; without a number
        		// the title stands alone.
        		trackNumber = Integer.toString(musicTrack.getOriginalTrackNumber());
        		trackNumber+=". ";
        	}     
            titleView.setText(trackNumber + didlObject.getTitle());

            // If there's at least one artist, show that under the title
            if (musicTrack.getArtists().length > 0 ) {
                subtitleView.setText(musicTrack.getArtists()[0].getName());
            }

        } else {
        	String extension = "";
        	Res res=null;
        	try{
        		// Any failure here, such as an item with no resource, is swallowed. It leaves the
        		// extension empty and possibly res null, so the title is shown bare.
        		res=didlObject.getFirstResource();      
        		extension = MediaUtils.getExtension(res.getValue());
        		// URLs without an extension (such as this app's own server's) add nothing.
        		extension = extension.length() > 0 ? "." + extension : "";
        	}catch(Exception e){
        		
        	}
            titleView.setText(didlObject.getTitle()+extension);
            String resolution = "";
            try{
            
            // Resolution comes from the first entry of the resource list. An empty list, or a null
            // res left by the block above, throws here, and the catch leaves the subtitle blank.
            resolution=didlObject.getResources().get(0).getResolution();
            if(resolution!=null){
            	Uri resourceUri = Uri.parse(res.getValue());
                String filename=MediaUtils.getInstance().getName(resourceUri.toString());   
                // A name that is null or the text "null" is dropped, so only the resolution shows;
                // otherwise name and resolution are joined by three spaces.
                if(filename==null || filename.equals("null")){
                	subtitleView.setText(resolution);
                }else{
                	subtitleView.setText(filename + "   " + resolution);
                }   
            }else{            
                // Without a resolution the subtitle is just the file name.
                Uri resourceUri = Uri.parse(res.getValue());
                String filename=MediaUtils.getInstance().getName(resourceUri.toString());    
                subtitleView.setText(filename);
            }
            }catch(Exception e){
            	
            }
        }

        // Album art
        CustomImageView albumArtView = convertView.findViewById(R.id.image);

        // Album art, when the item carries a URI for it, takes priority over the type icon; a load
        // error shows the launcher icon.
        URI albumArtURI = didlObject.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        if (albumArtURI != null) {
        	try{ Picasso.with(getContext()).load(Uri.parse(albumArtURI.toString())).error(R.drawable.ic_launcher).into(albumArtView);}
            catch(Exception e){Picasso.with(getContext()).load(R.drawable.ic_launcher).into(albumArtView);}            
        } else {
        	int resourceIcon = 0;
        	// Checked in this order, so a MusicTrack, being an AudioItem in cling, gets the audio
        	// icon. Anything that is none of the four types, such as a container, gets the folder
        	// icon.
        	if (didlObject instanceof AudioItem) {
        		resourceIcon = R.drawable.ic_doc_audio_am;
        	} else if (didlObject instanceof VideoItem) {
        		resourceIcon = R.drawable.ic_doc_video_am;
        	} else if (didlObject instanceof ImageItem) {
        		resourceIcon = R.drawable.ic_doc_image;
        	} else if (didlObject instanceof PlaylistItem) {
        		resourceIcon = R.drawable.ic_doc_album;
        	} else {
        		resourceIcon = R.drawable.ic_root_folder_am;
        	}

        	try{ Picasso.with(getContext()).load(resourceIcon).error(R.drawable.ic_launcher).into(albumArtView);}
            catch(Exception e){
            	Picasso.with(getContext()).load(R.drawable.ic_launcher).into(albumArtView);
            }  
        }
        return convertView;
    }
}
