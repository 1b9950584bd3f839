package de.rendavia.mticket.services.sync.manifest

import android.content.Context

/**
 * What asks for a manifest sync (ManifestSyncWorker.start) needs: the app's context.
 */
class ManifestSyncScheduler(val context: Context)
