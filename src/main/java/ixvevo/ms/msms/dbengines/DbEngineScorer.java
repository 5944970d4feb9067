/*
 * Scores one query on its engine, then clears that query's candidates and returns null; Java
 * evaluates arguments left to right, so candidates are fetched before the spectrum is
 * preprocessed.
 */
package ixvevo.ms.msms.dbengines;

import java.util.concurrent.Callable;

import ixvevo.ms.msms.MsMsQuery;

class DbEngineScorer implements Callable<Double>
{
    DbEngine mApp = null;
    MsMsQuery mQuery = null;

    public DbEngineScorer( final DbEngine app,
                           final MsMsQuery query )
    {
        mApp = app;
        mQuery = query;
    }

    @Override
    public Double call() throws Exception
    {
        mApp.scoreCandidates( mQuery, 
                                       mApp.getCandidates( mQuery ), 
                                       mApp.preprocessSpectrum( mQuery ) );
        mApp.clearCandidates( mQuery );
        
        return null;
    }
}
