/*
 * Loads a multilayer perceptron from a text source whose first line holds the architecture and
 * second line the weights, then remembers that source's name and directory so sibling ".net" files
 * can be listed. Subclasses supply the default directory and network name through the abstract
 * hooks, and the constructor falls back to them when no path is given. After the network is built,
 * initNetwork calls initNormalizer, which does nothing here and can be overridden to load the
 * matching normalization data.
 */
package ixvevo.ml.ann;

import fastnn.DataNormalizer;
import fastnn.MLPConfig;
import fastnn.MLPNetwork;

import java.util.Scanner;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;

public abstract class AnnObject
{
	//resources
	public static final 	String WEIGHTS_EXTENSION = ".net";
	public static final 	String NORM_EXTENSION = ".norm";
	
	//using immediate paths
	protected String 			mWeightsHome = null;
	protected String 			mWeightsName = null;
	
	/**
	 * Not assigned by initNetwork, which passes its config straight into the network, so this
	 * holds only what setConf stores.
	 */
	protected MLPConfig 		mConf = null;
	protected MLPNetwork 		mNet = null;		
	protected DataNormalizer 	mNormalizer = null;
	
	
	/**@return file name and extension without path*/
	protected abstract String getFullName(String fileName);
	/**@return default neural networks path inside classpath*/
	protected abstract String getDefaultWeightsHome();
	/**@return default neural network name*/
	protected abstract String getDefaultWeightsName();//default network
	
	/**
	 * A null path loads the default network as a classpath resource and ignores isResource.
	 */
	public AnnObject(String path, boolean isResource) throws MScanException
	{		
		if(path == null)
			initNetwork(getDefaultWeightsPath(), true);
		else
			initNetwork(path, isResource);
	}
	
	/* !!!!!!!!!!!!!!!! Getters BEGIN !!!!!!!!!!!!!!!!!!!!!!!! */
	public MLPNetwork getNet()
	{
		return mNet;
	}
	
	public MLPConfig getConf()
	{
		return mConf;
	}
	
	public int getLayersCount()
	{
		// Needs a loaded network, since mNet is read without a null check.
		return mNet.getLayersCount();
	}
	
	public int getNeuronCount(int layer)
	{
		return mNet.getNeuronsCount(layer);
	}
	
	public DataNormalizer getNormalizer()
	{
		return mNormalizer;
	}
	/* !!!!!!!!!!!!!!!! EOF Getters !!!!!!!!!!!!!!!!!!!!!!!! */
	
	
	/* ########################## Setters BEGIN ############################### */
	public void setNet(MLPNetwork net)
	{
		this.mNet = net;
	}
	
	public void setConf(MLPConfig conf)
	{
		this.mConf = conf;
	}
	
	public void setNormalizer(DataNormalizer normalizer)
	{
		this.mNormalizer = normalizer;
	}
	/* ########################## EOF Setters ############################### */
	
	
	/*==============================For each neural network =============================*/
	/**loading ANN model weights file*/
	public void initNetwork(String fullPath, boolean isResource) throws MScanException
	{		
		Scanner sc = null;
		String arch = null;
		String weights = null;
		
		try
		{
			//1. assigning net settings:				
			sc = new Scanner(MScanSystemTools.getInputStream(fullPath, isResource));
			arch = sc.nextLine();
			weights = sc.nextLine();
			mNet = new MLPNetwork(new MLPConfig(arch, weights));
			
			//2. knowing weights file dir - for considering other path than default
			mWeightsName = MScanSystemTools.getFileName(fullPath, false);
			// Resource paths keep everything up to and including the last '/', so "nets/a.net"
			// gives "nets/"; file paths use the parent directory.
			mWeightsHome = isResource ? fullPath.substring(0, fullPath.lastIndexOf('/') + 1) : MScanSystemTools.getFileParent(fullPath);			
			
			//3. collecting normalization file
			initNormalizer(null, false);			
		}
		catch(Exception e)
		{
			// Any failure, including a source with fewer than two lines, is rethrown with only its
			// message.
			throw new MScanException("Error while loading network: " + e.getMessage());
		}
		finally
		{
			if(sc != null)
				sc.close();
		}
	}
	
	public void initNormalizer(String normPath, boolean isResource) throws MScanException {}
	
	
	/*==============================For Application or many networks=============================*/
	public String[] getWeightsNames()
	{
		String[] 	 ret = new String[1];
		
		try
		{
			// Lists the directory of the last loaded network, or the default one before any load.
			ret = MScanSystemTools.listDirectory(mWeightsHome!=null?mWeightsHome:getDefaultWeightsHome(), WEIGHTS_EXTENSION, true).toArray(ret);
		}
		catch(MScanException e)
		{					
			// Listing failed, so only the default network name is offered.
			ret[0] = getDefaultWeightsName();
		}
				
		return ret;
	}
	
	public String getDefaultWeightsPath()
	{
		// Joins the default home with the default name plus ".net".
		return MScanSystemTools.getFilePath(getDefaultWeightsHome(), getDefaultWeightsName()+WEIGHTS_EXTENSION, true);
	}
}
